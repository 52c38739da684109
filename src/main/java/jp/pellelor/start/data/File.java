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

	public File setPath(String path1){
		path = path1;
		return this;
	}

	public File setTitle(String title1){
		title = title1;
		return this;
	}
}
