/*
 * Lists the selectable submission languages, each with a display title, the file name that decoded
 * source is written to, and an HTML description of the runtime. SubmitUser uses filename to build
 * the source path and name() to choose "<name>.Dockerfile". The zip constant's archive is unpacked
 * before the build.
 */
package online.dratatro;

public enum ProgrammingLanguage {
    /**
     * defaultValue has an empty title and file name and only carries the selection prompt.
     */
    defaultValue("", "", "<html>プログラミング言語を選択して下さい</html>"),
    java("Java", "Main.java", "<html>java version \"1.8.0_101\"<br></html>"),
    cpp ("C++", "Main.cpp", "<html>gcc version 5.4.0<br>g++ -std=c++11 -O2 Main.cpp</html>"),
    cs  ("C#", "Main.cs", "<html>Mono JIT compiler version 4.6.1<br></html>"),
    rb  ("Ruby", "Main.rb", "<html>ruby 2.3.1<br></html>"),
    py  ("Python", "Main.py", "<html>Python 3.5.2<br></html>"),
    zip ("zip", "Main.zip", "<html>Ubuntu 14.04.3 LTS<br>find -name \"*.sh\" -exec bash {} \\;<br>が実行されます。改行コード、カレントディレクトリに注意して下さい</html>")
    ;
    
    public final String title;
    public final String filename;
    public final String description;
    
    private ProgrammingLanguage(String title, String filename, String description){
        this.title = title;
        this.filename = filename;
        this.description = description;
    }
    
    @Override
    public String toString(){
        // Returns title, so the title is what appears wherever a constant is turned into text.
        return title;
    }
}
