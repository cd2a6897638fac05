package org.dalmeren.event.collection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.dalmeren.scenario.MotionVO;

/**
 * Keeps the recorded motions until CerberusAPI has sent them.
 */
public class MotionCollector {
	private static final MotionCollector instance = new MotionCollector();
	/**
	 * Each add locks the list itself; CerberusAPI reads and removes records while holding the same
	 * list lock.
	 */
	private final List<MotionVO> motions = Collections.synchronizedList(new ArrayList<MotionVO>());

	private MotionCollector(){}

	public static MotionCollector getInstance(){
		return instance;
	}

	public void putMotion(MotionVO motion){
		motions.add(motion);
	}

	/**
	 * The motions held (synchronized list; iterate it inside synchronized(list)).
	 */
	public List<MotionVO> getMotions(){
		return motions;
	}
}
