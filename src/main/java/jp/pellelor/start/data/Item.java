package jp.pellelor.start.data;

import java.io.Serializable;
import java.util.List;

/**
 * childs holds Item entries and can nest to any depth. setOption returns void, while the other
 * setters return this.
 */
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

	public Item setChilds(List<Item> childs1){
		childs = childs1;
		return this;
	}

	public Item setData(String data1){
		data = data1;
		return this;
	}

	public void setOption(Option option1){
		option = option1;
	}

	public Item setType(String type1){
		type = type1;
		return this;
	}
}
