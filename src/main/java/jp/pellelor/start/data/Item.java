/*
 * Serializable tree node holding type and data strings, an Option and a list of child Items, which
 * ItemGen encodes and parses recursively; three of the four setters return this for chaining,
 * setOption does not.
 */
package jp.pellelor.start.data;

import java.io.Serializable;
import java.util.List;

public class Item implements Serializable {
	public String data;
	public Option option;
	public String type;
	public List<Item> childs;

	public List<Item> getChilds(){
		return childs;
	}

	public String getData(){
		return data;
	}

	public Option getOption(){
		return option;
	}

	public String getType(){
		return type;
	}

	public Item setChilds(List<Item> childs){
		this.childs = childs;
		return this;
	}

	public Item setData(String data){
		this.data = data;
		return this;
	}

	public void setOption(Option option){
		this.option = option;
	}

	public Item setType(String type){
		this.type = type;
		return this;
	}
}
