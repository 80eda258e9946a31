/*
 * Carries an authentication result; each with method sets one field and returns the same object so
 * calls can be chained, and each field becomes an element of the same name.
 */
package network.apiresponse;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("body")
public class ResponseBody {
	public Boolean isAuthed;

	// 以下の2つのフィールドは、アクセストークンでの認証に成功したときのみ値が存在する
	public Course course;

	public Boolean isStudent;

	public ResponseBody withIsAuthed(Boolean authSucceeded) {
		this.isAuthed = authSucceeded;

		return this;
	}

	public ResponseBody withCourse(Course course) {
		this.course = course;

		return this;
	}

	public ResponseBody withIsStudent(Boolean student) {
		this.isStudent = student;

		return this;
	}
}
