/*
 * A Serializable holder for one launcher shortcut, with public fields, getters, and setters that
 * return the same object for chaining.
 */
package jp.pellelor.start.data;

import java.io.Serializable;

/**
 * A launcher shortcut that ShortcutGen writes under the keys title, type, package_name, icon and
 * uri. uri is the shortcut's Intent in Intent.toUri form; icon is "data:...,<base64>" or
 * "resource:...,<package>/<name>".
 */
public class Shortcut implements Serializable {

	public String title;
	public String type;
	public String packageName;
	public String icon;
	public String uri;

	public String getIcon(){
		return icon;
	}

	public String getPackageName(){
		return packageName;
	}

	public String getTitle(){
		return title;
	}

	public String getType(){
		return type;
	}

	public String getUri(){
		return uri;
	}

	/**
	 * Each setter returns this, so a shortcut can be built in one expression, as in new
	 * Shortcut().setTitle(t).setUri(u).
	 */
	public Shortcut setIcon(String icon){
		this.icon = icon;
		return this;
	}

	public Shortcut setPackageName(String packageName){
		this.packageName = packageName;
		return this;
	}

	public Shortcut setTitle(String title){
		this.title = title;
		return this;
	}

	public Shortcut setType(String type){
		this.type = type;
		return this;
	}

	public Shortcut setUri(String uri){
		this.uri = uri;
		return this;
	}
}
