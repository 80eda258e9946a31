/*
 * Static checks that either return their argument unchanged or throw ValidatorException, covering
 * direction letters, escaper id, row and column ranges taken from GameConst, and agreement between
 * a line count and the number on the first line; aiName accepts any string.
 */
package contest.game;

public class Validator {
    public static String aiName(String s) throws ValidatorException {
        return s;
    }

    public static char direction(char direction) throws ValidatorException {
        // Only the characters U, L, R, D and N pass.
        if ("ULRDN".indexOf(direction) == -1) {
            throw new ValidatorException();
        }
        return direction;
    }

    /**
     * Valid ids run from 0 to NUM_ESCAPER minus 1.
     */
    public static int escaperId(int id) throws ValidatorException {
        if (id < 0) {
            throw new ValidatorException();
        } else if (id >= GameConst.NUM_ESCAPER) {
            throw new ValidatorException();
        } else {
            return id;
        }
    }

    /**
     * Valid rows run from 0 to FIELD_HEIGHT minus 1.
     */
    public static int row(int row) throws ValidatorException {
        if (row < 0) {
            throw new ValidatorException();
        } else if (row >= GameConst.FIELD_HEIGHT) {
            throw new ValidatorException();
        } else {
            return row;
        }
    }

    /**
     * Valid columns run from 0 to FIELD_WIDTH minus 1.
     */
    public static int col(int col) throws ValidatorException {
        if (col < 0) {
            throw new ValidatorException();
        } else if (col >= GameConst.FIELD_WIDTH) {
            throw new ValidatorException();
        } else {
            return col;
        }
    }

    /**
     * The count must be 3 or 4 and the first line must parse to one less than it, so "2" with 3
     * lines passes while "3" with 3 lines or a non-number throws.
     */
    public static void lineCount(int lineCount, String line0str) throws ValidatorException {
        if (lineCount != 3 && lineCount != 4) {
            throw new ValidatorException();
        }
        int line0;
        try {
            line0 = Integer.parseInt(line0str);
        } catch (NumberFormatException e) {
            throw new ValidatorException();
        }
        if (line0 + 1 != lineCount) {
            throw new ValidatorException();
        }
    }
}
