/*
 * Runs AIcheck.check on TestAI after switching GameConst to the MEDIUM config, and prints the
 * result.
 */
package contest.game.ai.h;

import contest.game.GameConst;

import online.dratatro.AIcheck;

public class TestVersus {

    public static final void main(String[] args) {
        GameConst.updateConfig(GameConst.GameConfig.MEDIUM);
        System.out.println(AIcheck.check(new TestAI()));
    }
}
