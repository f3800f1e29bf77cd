package com.norvolio.brickbreaklite.character;

import android.util.Log;

import com.norvolio.brickbreaklite.MainActivity;

/**
 * Character one starts with three lives and a power increment of zero.
 */
public class Character_1 extends GLRender {
	public Character_1(MainActivity act, int level){
		super(act);
		//初始化 关	
		this.level = level;
		Log.e("level", ""+level);
		//初始化 人物名称
		this.boy_index = 1;
		//初始化 生命值
		lives = 3;
		//初始化 增加力量值	
		power_add = 0;
	}
}
