/*
 * Registry of built-in players keyed by display name, in insertion order, built by instantiating
 * each class once to ask its getName.
 */
package contest.game.ai;

import contest.game.ai.h.h.NormalAI;

import java.util.LinkedHashMap;
import java.util.Map;

/*
 * 事前定義された AI のリスト
 */
public class PresetAI {
	public static final Map<String, Class<? extends AI>> list = new LinkedHashMap<String, Class<? extends AI>>() {
	private static final long serialVersionUID = 1L;
	{
		put(NoneAI.class);
		put(RandomFall.class);
		put(NormalAI.class);
	}
	// A class whose instantiation throws is left out of the map after its stack trace is printed.
	private void put(Class<? extends AI> c) {
		try {
			put(c.newInstance().getName(), c);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
};
}
