/*
 * Gives the third character a missile power built from five pairs of missiles (slots 0-1, 2-3 and
 * so on), whose missilesState is 0 idle, 1 loaded on the paddle or 2 flying. releasePower loads
 * the first pair. Each fire launches every loaded missile and loads the next free pair. updateMove
 * carries loaded pairs with the paddle and flies the others, and checkBlockCollision adds missile
 * hits after the base checks. releaseTime counts loaded pairs; once it passes five, updateMove
 * ends the power and clears every missile.
 */
package com.norvolio.brickbreaklite.character;

import com.norvolio.brickbreaklite.MainActivity;
import com.norvolio.brickbreaklite.util.PlayMusic;
import com.norvolio.brickbreaklite.util.SharedData;
import com.threed.jpct.Loader;
import com.threed.jpct.Object3D;
import com.threed.jpct.Texture;

import java.io.IOException;

public class Character_3 extends GLRender {
	//初始化导弹
	private Object3D[] objectMissiles = new Object3D[10];
	/**
	 * Indexed like objectMissiles; loading and firing always set both slots of a pair together.
	 */
	private int[] missilesState = new int[10];
	//导弹释放时间
	private int releaseTime = 0;

	public Character_3(MainActivity act, int level) {
		super(act);
		this.level = level;
		// 初始化 人物名称
		boy_index = 3;
		//初始化 增加力量值		
		power_add = 1;
		//初始化 生命值
		lives = 3;
		
	}
	public void initTexture() {
		super.initTexture();
		try {
			tm.addTexture("textureMissile", new Texture(res.getAssets().open("other/missile.jpg"),
					true));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public void initObject3D() {
		super.initObject3D();
		try {
			//初始化导弹模型
			objectMissiles[0] = Loader.loadOBJ(res.getAssets().open("models/missile.obj"),null,
					1.0F)[0];
			objectMissiles[0].setTexture("textureMissile");
			objectMissiles[0].setTransparency(20);
			
			for(int i=1; i < objectMissiles.length; i++){
				// Each clone gets its own name so that world lookups by "missile" plus index find
				// and remove the right one.
				objectMissiles[i] = objectMissiles[0].cloneObject();
				objectMissiles[i].setName("missile"+i);
			}
			objectMissiles[0].setName("missile0");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public void updateMove(){
		super.updateMove();
		int i = 0;
		// 导弹移动
		for(i=0;i<missilesState.length/2;i++){
			// A loaded pair is re-placed every frame at the paddle's x minus and plus 15, so it
			// follows the paddle; this also puts both sides at height 10 whatever createMissile
			// used.
			if (missilesState[i * 2 + 0] == 1
					&& missilesState[i * 2 + 1] == 1) {
				objectMissiles[i * 2 + 0].clearTranslation();
				objectMissiles[i * 2 + 1].clearTranslation();
				//确定导弹的初始位置
				objectMissiles[i * 2 + 0].translate(objectBaffle
						.getTranslation().x - 15.0F,
						10.0F,
						75.0F);
				objectMissiles[i * 2 + 1].translate(objectBaffle
						.getTranslation().x + 15.0F,
						10.0F,
						75.0F);
			} else if (missilesState[i * 2 + 0] == 2
					&& missilesState[i * 2 + 1] == 2) {
				// Flying pairs move 5 units toward negative z per frame; a missile that hit a
				// block is already out of the world but still moves here until it crosses -75.
				objectMissiles[i * 2 + 0].translate(0, 0,
						-5.0F);
				objectMissiles[i * 2 + 1].translate(0, 0,
						-5.0F);
				//判断导弹是否越出边界,越出边界则在多边形中移除对应导弹模型
				if (objectMissiles[i * 2 + 0].getTranslation().z < -75.0F) {
					missilesState[i * 2 + 0] = 0;
					if (world.getObjectByName("missile" + (i * 2 + 0)) != null)
						world.removeObject(world.getObjectByName("missile"
								+ (i * 2 + 0)));
				}
				if (objectMissiles[i * 2 + 1].getTranslation().z < -75.0F) {
					missilesState[i * 2 + 1] = 0;
					if (world.getObjectByName("missile" + (i * 2 + 1)) != null)
						world.removeObject(world.getObjectByName("missile"
								+ (i * 2 + 1)));
				}
			}
		}
		//判断导弹释放次数是否超过5次,如超过，在多边形中移除所有导弹模型
		if (power_process == 3
				&& releaseTime > 5)
		{
			// Reached once releaseTime is 6 after the sixth load. It clears every missile,
			// including pairs still in flight and the pair just loaded.
			power_process = 0;
			power_add = 1;
			for (i = 0; i < missilesState.length; i++) {
				if (missilesState[i] != 0) {
					if (world.getObjectByName("missile" + i) != null)
						world.removeObject(world.getObjectByName("missile" + i));
					missilesState[i] = 0;
				}
			}
		}
	}
	private void createMissile(){
		//当确认导弹释放，释放次数不超过5次时，初始化导弹模型
		if(power_process != 0 && releaseTime <= 5){
			int i ;
			for(i=0 ; i < missilesState.length/2 ; i++){
				if(missilesState[i*2+0] == 0 && missilesState[i*2+1] == 0){
					missilesState[i*2+0] = 1;
					missilesState[i*2+1] = 1;
					objectMissiles[i*2+0].clearTranslation();
					objectMissiles[i*2+1].clearTranslation();
					//确定导弹的初始位置
					objectMissiles[i*2+0].translate(objectBaffle.getTranslation().x - 15.0F, 30.0F, 75.0F);
					objectMissiles[i*2+1].translate(objectBaffle.getTranslation().x + 15.0F, 10.0F, 75.0F);
					world.addObject(objectMissiles[i*2+0]);
					world.addObject(objectMissiles[i*2+1]);
					releaseTime++;
					return;
				}
			}
		}
	}
	public void checkBlockCollision() {
		super.checkBlockCollision();
		checkMissileCollision();
	}
	private void checkMissileCollision(){
		int i,j,k,n,m,left,top,blockType,w,h;
		for(i=0; i < map.length; i++){
			for(j=0; j < map[i].length;j++){
				// Only block objects still in the world, named i + "m" + j, are tested, and only
				// while the power is on.
				if(power_process != 0 && world.getObjectByName(""+i+"m"+j) != null){
					// 方块的宽和高存放在map的位字段中
					w = (map[i][j] & 0xe000) >> 13;
					h = (map[i][j] & 0x70000) >> 16;
					// The hit box starts 5 units before the block's placed position of i*12-67:
					// for i 0 it runs from -72 to -72 + w*5.
					left = i * 12 - 67 - 5;
					top = j * 12 - 67 - 5;
					for(k=0 ; k < objectMissiles.length ; k++){
						if(missilesState[k] == 2 && objectMissiles[k].getTranslation().x > left 
								&& objectMissiles[k].getTranslation().x < left + w * 5 
								&& objectMissiles[k].getTranslation().z > top
								&& objectMissiles[k].getTranslation().z < top + h * 5
								&& world.getObjectByName("missile" + k) != null){
							// Type 0 breaks and type 1 is a diamond with a bonus; the missile leaves
							// the world and strikes no more, though it flies on beside its pair
							// until it passes the border. Type 2 only plays a sound and leaves the
							// missile flying.
							blockType = (map[i][j] & 6) >> 1;
							switch(blockType){
							case 0:
								PlayMusic.playGameSound(SharedData.SOUND_BLOCK_COLLISION);
								world.removeObject(world.getObjectByName(""+i+"m"+j));
								if (world.getObjectByName("missile" + k) != null)
									world.removeObject(world.getObjectByName("missile"
											+ k));

								// 大方块被击中后分裂成小方块
								if(w > 2 || h > 2){
									tm.removeAndUnload(""+i+"t"+j, fb);
									// A big block splits into (w>>1)*(h>>1) cells: w 4 and h 4
									// give four small blocks at i..i+1 and j..j+1, each added to
									// blockNum.
									for(n=0 ; n < w >> 1 ; n++){
										for(m=0 ; m < h >> 1 ; m++){
											objectDivideTemp = objectDivide.cloneObject();
											objectDivideTemp.setName(""+(i+n)+"m"+(j+m));
											// The rebuilt value gives width 2 and height 2 in the
											// same bit fields (0x4000>>13 and 0x20000>>16) and
											// type bits 0, so a piece breaks on a hit without
											// splitting again.
											map[i+n][j+m] = 0;
											map[i+n][j+m] = map[i+n][j+m] | 1;
											map[i+n][j+m] = map[i+n][j+m] | 0x4000;
											map[i+n][j+m] = map[i+n][j+m] | 0x20000;
											map[i+n][j+m] = map[i+n][j+m] | 0x800000;
											objectDivideTemp.setTexture("textureDivide");
											objectDivideTemp.translate((i+n)*12-67,0,(j+m)*12-67);
											world.addObject(objectDivideTemp);
											blockNum++;
										}
									}
								}
								// score_add grows by one per hit, so successive hits with no reset
								// in between are worth 1, 2, 3 points and so on.
								score_add++;
								score_this += score_add;
								blockNum--;
								if(blockNum !=0){
									createParticles(left, top, w, h);
								}
								break;
							case 1:
								// 菱形碰撞声音
								PlayMusic.playGameSound(SharedData.SOUND_GET_SCORE);
								// The bonus kind sits in bits 7-12: 1 triples the score by adding
								// twice itself, 2 makes it four times, and 3 adds 100; any other
								// value leaves blockNum unchanged.
								switch ((map[i][j] & 0x1f80) >> 7) {
								case 1:
									collideVibrator();
									score_this += score_this * 2;
									blockNum--;
									break;
								case 2:
									score_this += score_this * 3;
									blockNum--;
									break;
								case 3:
									score_this += 100;
									blockNum--;
									break;
								default:
									break;
								}
								
								world.removeObject(world.getObjectByName(""+i+"m"+j));
								if (world.getObjectByName("missile" + k) != null)
									world.removeObject(world.getObjectByName("missile"
											+ k));

								if(blockNum !=0){
									createParticles(left, top, w, h);
								}
								break;
							case 2:
								PlayMusic.playGameSound(SharedData.SOUND_BLOCK_COLLISION);
								break;
							default:
								break;
							}
							// Because of the return below, at most one missile hit is handled per
							// call.
							collideVibrator();
							if(blockNum == 0){
								dealScore();
								process = 5;
							}
							return;
						}
					}
				}
			}
		}
	}
	/**
	 * This launches every loaded missile and lifts it 10 units. It then loads the next pair while
	 * no more than five have been released; the sixth load ends the power in updateMove.
	 */
	public void fire(){
		for(int i=0 ; i < missilesState.length ; i++){
			if(missilesState[i] == 1){
				missilesState[i] = 2;
				objectMissiles[i].translate(0, -10.0F, 0);
			}
		}
		//点击 屏幕时，如释放次数不超过5次，则释放子弹
		if(releaseTime<= 5){
			createMissile();
		}
	}
	public void reset() {
		super.reset();
		//小球返回后将导弹移除
		for(int i=0;i<missilesState.length;i++){
			if(missilesState[i] != 0){
				if(world.getObjectByName("missile"+i) != null) world.removeObject(world.getObjectByName("missile"+i));
				missilesState[i] = 0;
			}
		}
		power_add = 1;
		power_process = 0;
		//重置导弹时间
		releaseTime = 0;
	}
	public void releasePower() {
		if(power/100 >= 5){
			// State 3 is what updateMove tests to end the power after the sixth load.
			power_process = 3;
			power_add = 0;
			power = 0;
			releaseTime = 0;
			createMissile();
		}
	}
}
