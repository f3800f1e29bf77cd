/*
 * Gives the fourth character a catch power. After releasePower, the paddle catches the ball, and
 * each fire launches it again, five launches in all. power_process is 1 when armed, 3 while the
 * ball is held and 2 after a launch. checkBounceCollision moves between these states, and
 * updateMove, which replaces the base movement, freezes the ball and carries it with the paddle
 * while the state is 3.
 */
package com.norvolio.brickbreaklite.character;

import com.norvolio.brickbreaklite.MainActivity;

public class Character_4 extends GLRender {
	private int releaseTime;
	public Character_4(MainActivity act, int level) {
		super(act);
		this.level = level;
		//初始化 人物名称
		boy_index = 4;
		//初始化 增加力量值
		power_add = 1;
		//初始化 生命值
		lives = 3;
	}
	public void checkBounceCollision() {
		//小球的碰撞检测,出界检测
		if(objectSphere.getTranslation().z < 60.0F){
			return;
		}
		if (objectSphere != null && power_process != 3) {
			if (objectSphere.getTranslation().z > 68.0F
					&& objectSphere.getTranslation().z < 73.0F) {
				// 与挡板的碰撞跟踪检测
				float dx = objectSphere.getTranslation().x - objectBaffle.getTranslation().x;
		
				if (dx > -20.0F && dx < 20.0F) {
					//小球与挡板碰撞时震动
					collideVibrator();
					angle = dx / 20.0F * (Math.PI / 2);
					// 碰撞发生后以挡板为标准选择小球运动方向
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
					// Order matters: testing 2 first would turn a launched ball into a caught one
					// in the same hit. A launched ball gets one normal bounce that re-arms to 1,
					// and the hit after that catches it.
					if(power_process == 1){
						power_process = 3;
					}
					if(power_process == 2){
						power_process = 1;
					}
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
	public void updateMove() {
		// A held ball skips movement; the angle and direction set by the catching hit take effect
		// once it is launched.
		if (power_process != 3) {
			speed_x = speed * dir_x * Math.sin(angle);
			speed_y = speed * dir_y * Math.cos(angle);
			// 	移动小球
			objectSphere.translate((float)speed_x, 0, (float)speed_y);
		}
		// 操作挡板方向x[x-为左，x+为右]
		if (objectBaffle.getTranslation().x <= -73.0F && bx < 0) {
			// The paddle is held at x ±73 on z 75; pushing past an edge moves nothing, so a held
			// ball stays in place beside it.
			objectBaffle.clearTranslation();
			objectBaffle.translate(-73.0F, 0.0F,
					75.0F);
		} else if (objectBaffle.getTranslation().x >= 73.0F
				&& bx > 0) {
			objectBaffle.clearTranslation();
			objectBaffle.translate(73.0F, 0.0F,
					75.0F);
		} else {
			objectBaffle.translate(bx, 0, 0);
			// 小球停在挡板上时随挡板移动
			if (power_process == 3) {
				objectSphere.translate(bx, 0, 0);
			}
		}
	}
	public void releasePower() {
		if(power/100 >= 5){
			power_process = 1;
			power = 0;
			power_add = 0;	
			// 重置释放次数
			releaseTime = 0;
		}
	}
	public void fire() {
		releaseTime++;
		// Calls one to five launch the ball; the sixth ends the power, which also frees a held
		// ball, since only state 3 holds it.
		if(releaseTime > 5){
			power_process = 0;
			power_add = 1;	
		}else{
			power_process = 2;
		}
	}
	public void reset() {
		super.reset();
		power_process = 0;
		power_add = 1;	
		releaseTime = 0;
	}
}
