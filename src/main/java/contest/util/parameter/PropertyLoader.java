/*
 * Loads key/value settings, trying the file resource/<name>.properties first and falling back to a
 * classpath ResourceBundle of the same base name; if both fail, the constructor throws. The typed
 * getters parse the string from whichever source loaded.
 */
package contest.util.parameter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.ResourceBundle;

public class PropertyLoader {
    private Properties prop;
    ResourceBundle bundle;

    public PropertyLoader(String fileName){
	boolean done=false;
	try{
	    done=initP(fileName);
	}catch(Exception e){
	    // Cleared so getString skips a Properties object whose load failed and falls through to
	    // the bundle.
	    prop=null;
	}
	if( done ) return;
	
	try{
	    done=initB(fileName);
	}catch(Exception e){
	    bundle=null;
	}
	if( done ) return;

	throw new RuntimeException("Property file could not initialize.");

    }

    private boolean initP(String fileName) throws FileNotFoundException, IOException{
	prop = new Properties();
	try (FileInputStream in = new FileInputStream("resource/"+fileName+".properties")) {
	    prop.load( in );
	}
	return true;
    }

    private boolean initB(String fileName){
	bundle=ResourceBundle.getBundle(fileName);
	return true;
    }

    public String getString(String key){
	// The file wins when present. Properties returns null for an unknown key, so the numeric
	// getters then throw, while the bundle throws MissingResourceException itself.
	if( prop!=null ) return prop.getProperty(key);
	else if( bundle!=null ) return bundle.getString(key);
	else throw new RuntimeException("propertiy file is not ready.");
    }

    public long getLong(String key){
	return Long.parseLong(getString(key));
    }
    public int getInt(String key){
	return Integer.parseInt(getString(key));	
    }
    public double getDouble(String key){
	return Double.parseDouble(getString(key));
    }
    public boolean getBoolean(String key){
	// Anything but a case-insensitive "true", null included, gives false.
	return Boolean.parseBoolean(getString(key));
    }
}
