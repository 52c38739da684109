/*
 * Serializable title and path pair for one file entry, written and read as JSON by FileGen; both
 * setters return this.
 */
package jp.pellelor.start.data;

import java.io.Serializable;

public class File implements Serializable {

	public String title;
	public String path;

	public String getPath(){
		return path;
	}

	public String getTitle(){
		return title;
	}

	public File setPath(String path){
		this.path = path;
		return this;
	}

	public File setTitle(String title){
		this.title = title;
		return this;
	}
}
