/*
 * Maps one row of the user table to public fields. The one-argument constructor only loads an
 * existing row, the two-argument one also registers a missing user through addUser, and isOK tells
 * whether a row was found or added. update writes counters and rating back by name and stamps
 * lastOnline; every write commits on the shared connection because auto-commit is off.
 */
package online.qualetia.table;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

import network.ProconApiClient;
import network.apiresponse.ResponseBody;

import online.qualetia.mysql;

public class User {
	private static Logger logger = Logger.getLogger("User");

	/**
	 * Constant names serve as the column labels read from the result set, so each must match a
	 * column name.
	 */
	enum column {
		name,
		matchtime,
		win,
		lose,
		draw,
		rating
	}


	public boolean isOK = false;//提出できるかどうか
	public String name;
	public int matchtime = 0;
	public int win = 0;
	public int lose = 0;
	public int draw = 0;
	public int rating = 0;

	public User(String name) {
		//ユーザー情報を取得
		try (PreparedStatement select = mysql.getConnection().prepareStatement("SELECT * from user WHERE name = ?")) {
			select.setString(1, name);
			ResultSet userResult = select.executeQuery();

			// When no row matches, every field keeps its default and isOK stays false.
			if (userResult.next()) {
				this.name = userResult.getString(column.name.name());
				this.matchtime = userResult.getInt(column.matchtime.name());
				this.win = userResult.getInt(column.win.name());
				this.lose = userResult.getInt(column.lose.name());
				this.draw = userResult.getInt(column.draw.name());
				this.rating = userResult.getInt(column.rating.name());
				isOK = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public User(String name, String token) {
		//ユーザー情報を取得
		try (PreparedStatement select = mysql.getConnection().prepareStatement("SELECT * from user WHERE name = ?")) {
			select.setString(1, name);
			ResultSet userResult = select.executeQuery();

			if (userResult.next()) {
				this.name = userResult.getString(column.name.name());
				this.matchtime = userResult.getInt(column.matchtime.name());
				this.win = userResult.getInt(column.win.name());
				this.lose = userResult.getInt(column.lose.name());
				this.draw = userResult.getInt(column.draw.name());
				this.rating = userResult.getInt(column.rating.name());
				isOK = true;
			} else {
				// The name is kept even when addUser fails, so isOK is the only sign of failure.
				this.name = name;
				isOK = addUser(name, token);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	public void update() {
		//ユーザー情報を保存
		try (PreparedStatement update = mysql.getConnection().prepareStatement("UPDATE user SET matchtime = ?, win = ?, lose = ?, draw = ?, rating = ?,lastOnline = now() WHERE name = ?")) {
			update.setInt(1, matchtime);
			update.setInt(2, win);
			update.setInt(3, lose);
			update.setInt(4, draw);
			update.setInt(5, rating);
			update.setString(6, name);
			update.executeUpdate();
			mysql.getConnection().commit();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	//コンテストAPIからユーザー情報を取得してDBに登録
	public static boolean addUser(String userName, String token) {
		try {
			ProconApiClient client = ProconApiClient.getInstance();
			ResponseBody rb = client.tokenauth(userName, token);
			// A missing response, course or isStudent is treated as failure and nothing is
			// inserted.
			if (rb == null || rb.course == null || rb.isStudent == null) {
				return false;
			} else {
				// New users start at rating 1500; isStudent is stored as 1 or 0.
				try (PreparedStatement insert = mysql.getConnection().prepareStatement("INSERT INTO user(name, course, isStudent, rating) VALUES(?, ?, ?, 1500)")) {
					insert.setString(1, userName);
					insert.setString(2, rb.course.name());
					if (rb.isStudent)
						insert.setInt(3, 1);
					else
						insert.setInt(3, 0);
					insert.executeUpdate();
				}
				mysql.getConnection().commit();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
