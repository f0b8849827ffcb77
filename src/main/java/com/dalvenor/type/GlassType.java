/*
 * Plain holder for one entry with an id, start, end and type, all kept as strings, with no logic
 * beyond getters and setters.
 */
package com.dalvenor.type;

/**
 * 隐形眼镜
 * 
 */
public class GlassType {

	private String id;
	private String start;
	private String end;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
