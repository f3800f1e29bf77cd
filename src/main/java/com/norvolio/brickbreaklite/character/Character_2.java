/*
 * Gives the second character a rail power. releasePower spends the power bar to add a rail model
 * to the world. While power_process is 1, a ball that misses the paddle is sent back instead of
 * being lost. checkBounceCollision counts calls in releaseTime, blinks the rail near the end, then
 * removes it and restores power gain; reset removes it at once. The rail is found in the world
 * only by the name "objectRail", set in initObject3D.
 */
package com.norvolio.brickbreaklite.character;

import com.norvolio.brickbreaklite.MainActivity;
import com.norvolio.brickbreaklite.util.PlayMusic;
import com.norvolio.brickbreaklite.util.SharedData;
import com.threed.jpct.Loader;
import com.threed.jpct.Object3D;
import com.threed.jpct.Texture;

import java.io.IOException;

public class Character_2 extends GLRender {
	private Object3D objectRail;
	//护栏释放时间
	private int releaseTime;
	
	public Character_2(MainActivity act, int level) {
		super(act);
		this.level = level;
		//初始化 人物名称
		boy_index = 2;
		//初始化 增加力量值
		power_add = 1;
		//初始化 生命值
		lives = 3;
	}
	
	public void initTexture() {
		super.initTexture();
		try {
			tm.addTexture("textureRail", new Texture(res.getAssets().open("other/rail.png"),
					true));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void initObject3D() {
		super.initObject3D();
		try {
			objectRail = Loader.loadOBJ(res.getAssets().open("models/rail.obj"), null,
					1.0F)[0];
			objectRail.rotateY((float)(-Math.PI/2));
			//	初始化 模型位置
			objectRail.translate(-5.0F, -10.0F, 73.0F);
			objectRail.setTransparency(20);
			objectRail.setTexture("textureRail");
			objectRail.setName("objectRail");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public void checkBounceCollision() {
		//护栏时间
		if (power_process == 1) {
			// One count per call, and the rail lasts 200 calls. From 150 to 199 only multiples of
			// ten act: an odd tens value (150, 170, 190) puts the rail back, and an even one (160,
			// 180) takes it out.
			releaseTime++ ;
			if(releaseTime < 200){
				//护栏在释放后的第150-200个循环中闪烁
				if(releaseTime >= 15 * 10 && releaseTime%10 == 0){
					Object3D temp = world.getObjectByName("objectRail");
					if(releaseTime/10 % 2 == 0){
						//在多边形中移除护栏模型
						if(temp != null) world.removeObject(world.getObjectByName("objectRail"));
					}else{
						if(temp == null){
							world.addObject(objectRail);
						}
					}
				}
			}else{
				//小球回到不释放护栏的参数值
				power_process = 0;
				power_add = 1;
				//在多边形中移除护栏模型
				if(world.getObjectByName("objectRail") != null) world.removeObject(world.getObjectByName("objectRail"));
			}
		}
		//小球的碰撞检测,出界检测
		if (objectSphere.getTranslation().z < 60.0F) {
			return;
		} else if (objectSphere != null) {
			if (objectSphere.getTranslation().z > 68.0F
					&& objectSphere.getTranslation().z < 73.0F) {
				// 与挡板的碰撞跟踪检测
				float dx = objectSphere.getTranslation().x
						- objectBaffle.getTranslation().x;
				if (dx > -20.0F && dx < 20.0F) {
					//小球与挡板碰撞时震动
					collideVibrator();
					// dx maps linearly to the angle: dx 10 gives π/4, while dx -16 gives -0.4π,
					// which is flipped to 0.4π and then capped at 3π/8.
					angle = dx / 20.0F * (Math.PI / 2);
					if (angle >= 0) {
						dir_x = 1;
						dir_y = -1;
					} else {
						dir_x = -1;
						dir_y = -1;
						angle = -angle;
					}
					// 限制最大反弹角度
					if (angle > Math.PI / 8 * 3) {
						angle = Math.PI / 8 * 3;
					}
					// 碰撞与挡板时，得分为0
					score_add = 0;
				} else if (power_process == 1) {
					dir_y = -1;
					// 小球与护栏碰撞时震动
					collideVibrator();
				}
			} else if (objectSphere.getTranslation().z > 72.0F) {
				if (lives > 0) {
					lives--;
					process = 2;

					reset();
				}
				if (lives < 1) {
					process = 6;
				}
			}
		}
	}
	public void reset() {
		super.reset();
		//小球返回时将护栏永久移除
		if(world.getObjectByName("objectRail") != null) world.removeObject(world.getObjectByName("objectRail"));
		power_add = 1;
		power_process = 0;
		releaseTime = 0;
	}
	public void releasePower() {
		// Integer division makes 499 give 4, so at least 500 power is needed.
		if(power/100 >= 5){
			if(world.getObjectByName("objectRail") == null){
				world.addObject(objectRail);
			}
			PlayMusic.playGameSound(SharedData.SOUND_USE_SKILL);
			power_process = 1;
			power_add = 0;
			power = 0;
			releaseTime = 0;
		}
	}
}
