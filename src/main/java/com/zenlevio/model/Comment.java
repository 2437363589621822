/*
 * Record for a course comment holding author fields, score, content, keyword, time text and a
 * ZCount counter. The fields are public and are also wrapped by getter and setter pairs, so both
 * routes read and write the same storage.
 */
package com.zenlevio.model;

public class Comment {

	public int Id;
	public int CourseId;
	public String Author;
	public String Author2;
	public int Score;
	public String Content;
	public String KeyWord;
	/**
	 * Ctime is kept as text, not as a parsed date.
	 */
	public String Ctime;
	public String OContent;
	public int ZCount;
	/**
	 * These accessors do no validation or conversion; each setter stores its argument exactly as
	 * given, so a null String stays null.
	 */
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public int getCourseId() {
		return CourseId;
	}
	
	public void setCourseId(int courseId) {
		CourseId = courseId;
	}
	public String getAuthor() {
		return Author;
	}
	public void setAuthor(String author) {
		Author = author;
	}
	public String getAuthor2() {
		return Author2;
	}
	public void setAuthor2(String author2) {
		Author2 = author2;
	}
	public int getScore() {
		return Score;
	}
	public void setScore(int score) {
		Score = score;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getKeyWord() {
		return KeyWord;
	}
	public void setKeyWord(String keyWord) {
		KeyWord = keyWord;
	}
	public String getCtime() {
		return Ctime;
	}
	public void setCtime(String ctime) {
		Ctime = ctime;
	}
	public String getOContent() {
		return OContent;
	}
	public void setOContent(String oContent) {
		OContent = oContent;
	}
	public int getZCount() {
		return ZCount;
	}
	public void setZCount(int zCount) {
		ZCount = zCount;
	}
}
