/*
 * Parses a player's command string into two integers, which GameSimulator reads as column and
 * rotation; parsedOrder becomes null if any token is not an integer or there are more than two
 * tokens.
 */
package contest.game;

import contest.game.enums.Direction;

public class Order {
    public final String order;
    public Direction[][] move;
    private int[] parsedOrder;

    /**
     * createOrder(throwPlace:int rotate:int)
     *
     * @param order 0-9 0-3
     */
    public Order(String order) {
        this.order = order;
        // A leading separator or an empty string yields an empty token, which fails parseInt and
        // nulls the order.
        String[] os = order.split("[\\s]+");
        int idx = 0;
        // A single valid token leaves the second value at 0.
        this.parsedOrder = new int[2];
        loop:
        for (String o: os) {
            // A third token makes the whole order invalid.
            if (idx >= this.parsedOrder.length) {
                this.parsedOrder = null;
                break;
            }
            try{
                int i = Integer.parseInt(o);
                this.parsedOrder[idx++] = i;
            }
            catch (NumberFormatException ignored) {
                this.parsedOrder = null;
                break loop;
            }
        }
    }


    String normalizedOrderString() {
        return this.order;
    }

    int[] getParsedOrder() {
        return this.parsedOrder;
    }
}
