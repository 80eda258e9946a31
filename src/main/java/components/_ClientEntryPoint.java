/*
 * Starts the client by passing the command-line arguments to ProconWindow.applicationStart.
 */
package components;

//クライアント用のエントリーポイント
public class _ClientEntryPoint {
	public static void main(String[] args) {
		ProconWindow.applicationStart(args);
	}
}
