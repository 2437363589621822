/*
 * Data holder with a course id as text, the course name and a Num count.
 */
package com.zenlevio.model;

public class EverybodyPlay {

		public String CourseId;
		public String CourseName;
		public int Num;
}
