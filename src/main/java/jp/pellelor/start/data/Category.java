/*
 * Serializable holder for one category entry's title, path and category strings, which CategoryGen
 * writes and reads as JSON; setPath and setTitle return this for chaining.
 */
package jp.pellelor.start.data;

import java.io.Serializable;

public class Category implements Serializable {

	public String title;
	public String path;
	public String category;

	public String getCategory(){
		return category;
	}

	public String getPath(){
		return path;
	}

	public String getTitle(){
		return title;
	}

	public void setCategory(String category){
		this.category = category;
	}

	public Category setPath(String path){
		this.path = path;
		return this;
	}

	public Category setTitle(String title){
		this.title = title;
		return this;
	}
}
