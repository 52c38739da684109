package jp.pellelor.start.data;

import java.io.Serializable;

/**
 * A bookmark that UrlGen writes under the keys title and url.
 */
public class Url implements Serializable {

	public String title;
	public String url;

	public String getTitle(){
		return title;
	}

	public String getUrl(){
		return url;
	}

	public Url setTitle(String title1){
		title = title1;
		return this;
	}

	public Url setUrl(String url1){
		url = url1;
		return this;
	}
}
