/*
 * A Serializable title-and-address pair whose setters return this, so values can be chained.
 */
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

	public Url setTitle(String title){
		this.title = title;
		return this;
	}

	public Url setUrl(String url){
		this.url = url;
		return this;
	}
}
