package contest.game;

/**
 * Validatorの検査に通らなかったことを表す例外
 */
public class ValidatorException extends Exception {
}
