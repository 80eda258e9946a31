/*
 * Runs one AI as a standard input/output program: it prints the AI's name, then loops with no exit
 * condition, reading one turn's input block, passing it to think and printing the reply. readInput
 * must read the header line first, because that line sets the counts that size every later block.
 */
package contest.game.ai;

import contest.game.ai.h.h.NormalAI;

import java.util.Scanner;

public class AIbase {
    int width, height, packSize, summation, maxTurn;
    boolean init;

    public static final void main(String[] args) {
        new AIbase().solve();
    }

    AI ai = new NormalAI();

    void solve() {
        init = false;
        ai.init(0);
        print(ai.getName() + "\n");

        try (Scanner in = new Scanner(System.in)) {
            while (true) {
                String inStr = readInput(in);
                String out = ai.think(inStr);
                print(out);
            }
        } finally {
            ai.close(); // ついでにリソース解放
        }
    }

    String readInput(Scanner in) {
        StringBuilder input = new StringBuilder();
        // 初回時のみ、盤面情報と全ターン分のパックを得る
        if (!init) {
            init = true;
            String line = in.nextLine();
            input.append(line).append("\n");
            try (Scanner x = new Scanner(line)) {
                width = x.nextInt();
                height = x.nextInt();
                packSize = x.nextInt();
                summation = x.nextInt();
                maxTurn = x.nextInt();
            }
            // First call only: forwards maxTurn packs of packSize + 1 lines each, e.g. packSize 3
            // and maxTurn 500 add 2000 lines after the header.
            for (int i = 0; i < maxTurn; i++) {
                for (int j = 0; j < packSize + 1; j++)
                    input.append(in.nextLine()).append("\n");
            }
        }
        // Each turn block is 2 + 2 * (2 + height) lines, e.g. height 16 gives 2 + 36 = 38 lines.
        int size = 2 + (2 + height) * 2;
        for (int i = 0; i < size; i++)
            input.append(in.nextLine()).append("\n");

        return input.toString();
    }

    void print(String msg) {
        System.out.print(msg);
        System.out.flush();
    }
}
