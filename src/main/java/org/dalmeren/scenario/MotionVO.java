package org.dalmeren.scenario;

/**
 * One user motion: when, on which class, what kind (Click, BackButton, ListItemClick, TouchDown...),
 * its detail (e.g. "x,y" or "position,parentId") and the resource entry name of the view.
 */
public class MotionVO {
	/**
	 * Every field is final and set once in the constructor, so a recorded motion never changes.
	 */
	private final long time;
	private final String className;
	private final String motionType;
	private final String detail;
	private final String viewEntryName;

	public MotionVO(long time, String className, String motionType, String detail, String viewEntryName){
		this.time = time;
		this.className = className;
		this.motionType = motionType;
		this.detail = detail;
		this.viewEntryName = viewEntryName;
	}

	public long getTime(){ return time; }
	public String getClassName(){ return className; }
	public String getMotionType(){ return motionType; }
	public String getDetail(){ return detail; }
	public String getViewEntryName(){ return viewEntryName; }

	@Override
	public String toString(){
		// Fields are joined by single spaces, and a null field prints as "null".
		return time + " " + className + " " + motionType + " " + detail + " " + viewEntryName;
	}
}
