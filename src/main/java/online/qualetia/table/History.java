/*
 * Records one finished match in the history table, with both players' names and ratings, the
 * winner's name and a result string, then commits on the shared connection; SQL errors are only
 * printed.
 */
package online.qualetia.table;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import online.qualetia.mysql;

public class History {
	private History() {
	}

	public static void insert(String redName, int redRating, String blueName, int blueRating, String winName, String result) {
		try (PreparedStatement insert = mysql.getConnection().prepareStatement("INSERT INTO history(redName, redRating, blueName, blueRating, winName, result) VALUES(?,?,?,?,?,?)")) {

			insert.setString(1, redName);
			insert.setInt(2, redRating);
			insert.setString(3, blueName);
			insert.setInt(4, blueRating);
			insert.setString(5, winName);
			insert.setString(6, result);
			insert.executeUpdate();
			mysql.getConnection().commit();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
