/*
 * Serializable course entry for a drop-down list, holding an id, a name, a double distance and a
 * HasHard text flag.
 */
package com.zenlevio.model;

import java.io.Serializable;

 public class CourseDropDownView	implements Serializable {
	
	 public int CourseId;
	 public String CourseName;
	 public double Distance;
	 public String HasHard;
}
