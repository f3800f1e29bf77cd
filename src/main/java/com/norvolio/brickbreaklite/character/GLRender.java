/*
 * Runs a 3D brick-breaking game on the GL thread, driven by an integer state machine in process
 * that onDrawFrame advances once per frame through loading, resource setup, countdown, play,
 * frozen, win, loss and map reload. During play, update checks the ball against the walls, the
 * blocks held in map and the paddle, then moves ball and paddle and animates particle bursts. The
 * draw methods then render the world and blit HUD sprites from the util texture atlas. The
 * accelerometer callback writes bx, which updateMove reads as the paddle's shift per frame. Blocks
 * are found again by name, cell i,j giving object i+"m"+j and texture i+"t"+j, and scores and
 * unlocks are stored through SharedData when a map is cleared.
 */
package com.norvolio.brickbreaklite.character;

import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Vibrator;

import com.norvolio.brickbreaklite.MainActivity;
import com.norvolio.brickbreaklite.R;
import com.norvolio.brickbreaklite.util.PlayMusic;
import com.norvolio.brickbreaklite.util.RandomMap;
import com.norvolio.brickbreaklite.util.SharedData;
import com.threed.jpct.Camera;
import com.threed.jpct.Config;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Loader;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 Game renderer
 *
 */
public class GLRender implements GLSurfaceView.Renderer,SensorEventListener {
		
	/**
	 * dir_x and dir_y hold the ball's direction signs, +1 or -1. blockNum counts the blocks still
	 * needed to clear the map; unbreakable blocks are never counted.
	 */
	protected int dir_x,dir_y,blockNum;
	/**
	 * Ball displacement per frame along x and z, recomputed by updateMove. checkBorderCollision
	 * and checkCollisionSide subtract them to recover the position one frame earlier.
	 */
	protected double speed_x,speed_y;
	private Object3D objectWorld,objectBorder;
	/**
	 * objectDivide is loaded but never added to the world; it is the prototype cloned into
	 * objectDivideTemp for each piece of a split big block.
	 */
	protected Object3D objectSphere,objectBaffle,objectDivide,objectDivideTemp;
	protected World world;
	/**
	 * Null until the surface size is known, and again after dispose; onDrawFrame does nothing
	 * while it is null.
	 */
	protected FrameBuffer fb;
	private Texture skill,skill_on,util;
	private long frameStartTime, frameStopTime;
	/**
	 * Four ints per burst slot, eight slots. Offset 0 is the active flag and offset 3 the vertical
	 * step, which showParticles lowers by 2 each frame; particleObjects[k] holds the four models
	 * of slot k.
	 */
	protected int[] particles;
	protected Object3D[][] particleObjects;
	
	/**
	 * score_add is the hit streak: each normal block scores one more than the last (1, 2, 3, so
	 * three hits give 6), and it drops to 0 on a paddle bounce or reset. power grows by power_add
	 * each play frame and is shown as a five-pip meter, one pip per 100.
	 */
	protected int lives,power,power_add,score_add,score_this,sphere_index,boy_index;
	/**
	 * process selects the branch of onDrawFrame. frameFrequence is the minimum frame length in
	 * milliseconds; it is 0 until initSrc sets it to 100.
	 */
	public int level,process,start_process,button_index,power_process,frameFrequence;
	public boolean pause;
	protected static float speed=6f;
	/**
	 * 12 by 9 cells, each a bit-packed int: bit 0 marks a block, bits 1-2 its kind, bits 3-6 its
	 * model number, bits 7-12 its texture or bonus number, bits 13-15 and 16-18 its width and
	 * height in units of 5, and bit 23 a piece cut from a big block.
	 */
	protected int[][] map;
	private boolean isRunning;

	protected Resources res;
	private MainActivity mainActivity;
	private Vibrator vibrator;
	protected TextureManager tm;
	private SensorManager sensorManager;
	
	private Random random;
	protected double angle;
	/**
	 * Paddle shift per frame along x, set from the accelerometer.
	 */
	protected float bx;
	
	/**
	 * Registers for accelerometer updates at once, so onSensorChanged can run before any surface
	 * exists. The map and particle arrays are sized here and reused for every map.
	 */
	public GLRender(MainActivity mainActivity){
		this.map = new int[12][9];
		this.particleObjects=new Object3D[8][4];
		this.particles=new int[8*4];
		
		this.mainActivity=mainActivity;
		res = mainActivity.getResources();
		vibrator=mainActivity.vibrator;
		
		tm = TextureManager.getInstance();
		
		sensorManager = mainActivity.sensorManager;
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_FASTEST);
		this.random=new Random();
		
		Config.maxTextures = 100000;
	}
	
	/**
	 * Each branch either draws and keeps its state, or does one step of work and moves process on,
	 * so heavy loading is split across frames behind a drawn loading screen. After the branch the
	 * thread sleeps whatever is left of frameFrequence milliseconds: with 100 and a 30 ms frame it
	 * sleeps 70, holding play near 10 frames a second; a slower frame gets no sleep.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		this.frameStartTime = System.currentTimeMillis();
		if(fb==null)
			return;
		switch (process) {
		case 0://loading
			// The loading sprite is shown first so it stays on screen while state 1 loads all
			// assets on the next frame.
			drawLoading();
			process++;
			break;
		case 1://start to create src
			initSrc();
			process++;
			break;
		// Nothing in this class moves the countdown state 2 to play state 3; only a lost ball
		// moves play back to 2.
		case 2://count down
			fb.clear();
			drawStart();
			break;
		case 3://in play
			// When stopped or paused, nothing is cleared or displayed, so the last frame stays on
			// screen and the game state does not advance.
			if(isRunning && !pause){
				update();
				power=power+power_add;
				fb.clear();
				drawFrameBuffer();
			}
			break;
		case 4://frozen
			fb.clear();
			drawFrameBuffer();
			break;
		case 5://win
			fb.clear();
			// Level 24 is treated as the last level: the frame buffer is released and the activity
			// leaves the game instead of showing the win dialog.
			if(level==24){//last level
				dispose();
				mainActivity.toLevelOver();
				break;
			}
			drawWin();
			break;
		case 6://lost
			fb.clear();
			drawLost();
			break;
		case 7://next
			// Levels come in worlds of five (level/5 picks world assets), so level%5==4 is a
			// world's final level. The renderer disposes and hands control back to the activity,
			// and process -1 falls into default afterwards.
			if(level%5==4){//if go to new world
				dispose();
				mainActivity.toLevel();
				process=-1;
				return;
			}
			drawLoading();
			process=9;
			power=0;
			break;
		case 8://retry
			fb.clear();
			drawLoading();
			process=10;
			power=0;
			break;
		case 9://nextmap
			// Old block objects and textures are removed first so that loadMap can reuse the same
			// cell names. In infinity mode the level number stays fixed and only the round counter
			// grows.
			clearMap();
			if(level==SharedData.INFINITY_MODE_LEVEL){
				SharedData.INFINITY_MODE_PROCESS++;
			}else{
				SharedData.CURRENT_LEVEL=++level;
			}
			initMap(level);
			loadMap();
			reset();
			lives=3;
			score_this=0;
			process=2;
			fb.clear();
			System.gc();
			break;
		case 10://reload current map
			clearMap();
			// A retry in infinity mode restarts the round counter, unlike the next-map path.
			if(level==SharedData.INFINITY_MODE_LEVEL){
				SharedData.INFINITY_MODE_PROCESS=0;
			}
			initMap(level);
			loadMap();
			reset();
			lives=3;
			score_this=0;
			power=0;
			process=2;
			fb.clear();
			System.gc();
			break;
		default:
			break;
		}
		this.frameStopTime = System.currentTimeMillis();
		if(this.frameStopTime<this.frameFrequence+this.frameStartTime){
			try {
				Thread.sleep(this.frameFrequence+this.frameStartTime-this.frameStopTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void drawLoading(){
		fb.clear();
		fb.blit(util,170, 239, (fb.getWidth()-84)/2, (fb.getHeight()-70)/2, 84, 70, true);
		fb.display();
	}
	
	private void drawStart(){
		world.renderScene(fb);
		world.draw(fb);
		drawScore(score_this,fb.getWidth()-5,fb.getHeight()-32);
		drawStill();
		drawLife();
		// The start banner slides right 50 pixels per frame for ten frames, from x=50 to x=500,
		// then is no longer drawn; nothing in this class resets start_process.
		if(start_process<10){
			start_process++;
			fb.blit(util,0, 94, start_process*50, (fb.getHeight()-76)/2, 152, 38,true);
		}
		drawPause(pause);
		fb.display();
	}
	
	private void drawFrameBuffer(){
		world.renderScene(fb);
		world.draw(fb);	
		drawScore(score_this,fb.getWidth()-5,fb.getHeight()-32);
		drawStill();
		drawLife();
		drawPause(pause);
		fb.display();
	}
	
	/**
	 * Draws the six lowest decimal digits, right-aligned so the last one ends at x; digit d is
	 * taken from atlas column d*32. For score 1234567 the leading %1000000 drops the millions and
	 * 234567 is shown.
	 */
	private void drawScore(int score,int x,int y){
		fb.blit(util,score%1000000/100000*32, 0, x-144, y,24, 32,24, 32, 255, false, null);
		fb.blit(util,score%100000/10000*32, 0, x-120, y, 24, 32,24, 32, 255, false, null );
		fb.blit(util,score%10000/1000*32, 0, x-96, y, 24, 32, 24, 32, 255, false, null);
		fb.blit(util,score%1000/100*32, 0, x-72, y,24, 32, 24, 32, 255, false, null);
		fb.blit(util,score%100/10*32, 0, x-48, y,24, 32, 24, 32, 255, false, null);
		fb.blit(util,score%10*32, 0, x-24, y,24, 32, 24, 32, 255, false, null);
	}
	
	/**
	 * The top-left corner shows one of two icons for paused or running. The two-button dialog is
	 * drawn only outside the win and lost states, which draw their own dialogs, and button_index 1
	 * or 2 picks the highlighted button image.
	 */
	private void drawPause(boolean pause){
		if(pause){
			fb.blit(util,480, 0, 5, 5,32, 32,true);
			if(process!=5 && process!=6) {
				int x=fb.getWidth()/2;
				int y=fb.getHeight()/2;
				fb.blit(util,254, 140,x-129,y-83, 258, 169,true);
				fb.blit(util,0, 212,x-70, y-35, 145, 45,true);
				fb.blit(util,button_index==1?57:0, 32,x-97, y+44,57, 59,true);
				fb.blit(util,172, button_index==2?162:103,x+40,y+44, 57,59,true);
			}
		}else{
			fb.blit(util,448, 0, 5, 5,32, 32, true);
		}
	}
	
	private void drawLife(){
		// Starting at 1 draws lives-1 icons, so 3 lives show two icons; the life in play has no
		// icon.
		for(int i=1;i<lives;i++){
			fb.blit(util,416, 0, 5+i*37, 5, 32, 32,true);
		}
	}
	
	private void drawStill(){
		int width=fb.getWidth();
		fb.blit(util,370,32, width-113, 0,113, 78, true);
		// From 500 upward the skill icon alternates. At 501 the active image is drawn and power
		// steps to 502; at 504 the plain image is drawn and power drops back to 500. At other
		// values no skill icon is drawn that frame.
		if(power/100>=5){
			if (power == 501) {
				fb.blit(skill_on, 0, 0, width-64, 10, 64, 64, true);
				power++;
			} else if (power == 504) {
				fb.blit(skill, 0, 0, width-64, 10, 64, 64, true);
				power = 500;
			}
		}else{
			fb.blit(skill, 0, 0, width-64, 10, 64, 64,true);
		}
		// One pip per full 100 of power: power 250 fills two of the five pips.
		for (int i = 0; i < 5; i++) {
			if(i<power/100)
				fb.blit(util,384, 0, width-110+i*10, 8, 8, 8, true);
			else
				fb.blit(util,352, 0, width-110+i*10, 8, 8, 8, true);
		}
	}
	
	private void drawWin(){
		world.renderScene(fb);
		world.draw(fb);	
		drawScore(score_this,fb.getWidth()-5,fb.getHeight()-32);
		drawStill();
		drawLife();
		drawPause(true);
		
		int x=fb.getWidth()/2;
		int y=fb.getHeight()/2;
		fb.blit(util,104, 309,x-204, y-101,408, 203,true);
		fb.blit(util,button_index==1?57:0, 32,x-57,y+54, 57, 59, true);
		// In infinity mode the second button uses a different image. At a world's final level the
		// third button changes too, matching the world change that state 7 performs.
		if(level==SharedData.INFINITY_MODE_LEVEL){
			fb.blit(util,button_index==2?57:0, 257,x+25,y+54, 57, 59, true);
		}else{
			fb.blit(util,button_index==2?171:114, 32,x+25,y+54, 57, 59, true);
		}
		
		if(level%5==4&&level!=SharedData.INFINITY_MODE_LEVEL){
			fb.blit(util,button_index==3?71:0, 136,x+50+57,y+47, 71, 73,true);
		}else{
			fb.blit(util,button_index==3?299:228, 32,x+50+57,y+47, 71, 73,true);
		}
		fb.blit(util,0, button_index==4?362:437,x-170, y+46,95, 75,true);
		drawScore(score_this,fb.getWidth()/2+144,fb.getHeight()/2-44);
		if(level!=SharedData.INFINITY_MODE_LEVEL){
			drawScore(SharedData.getData(mainActivity, "SCORE_ALL", 0),fb.getWidth()/2+144,fb.getHeight()/2-10);
			// Digit glyphs sit at d*32, so adding 32 shows world and level counted from one: level
			// 7 shows 2-3.
			fb.blit(util,level/5*32+32, 0, x+100,y-90, 24, 32,true);//world
			fb.blit(util,320, 0, x+120,y-90, 24, 32,true);//-
			fb.blit(util,level%5*32+32, 0, x+140,y-90, 24, 32,true);//level
		}else{
			//show infinite mode scores
			drawScore(SharedData.getData(mainActivity, "SCORE_INFINITY", 0),fb.getWidth()/2+144,fb.getHeight()/2-10);
			fb.blit(util,320, 0,x+100,y-90, 24, 32,true);//-
			fb.blit(util,320, 0,x+120,y-90, 24, 32,true);//-
			fb.blit(util,320, 0,x+140,y-90, 24, 32,true);//-
		}
		fb.display();
	}
	
	private void drawLost(){
		// Runs every frame while the lost screen shows, so infinity mode's running total and round
		// counter are zeroed.
		if(level==SharedData.INFINITY_MODE_LEVEL){
			SharedData.saveData(mainActivity, "SCORE_INFINITY", 0);
			SharedData.INFINITY_MODE_PROCESS=0;
		}
		world.renderScene(fb);
		world.draw(fb);
		drawScore(score_this,fb.getWidth()-5,fb.getHeight()-32);
		drawStill();
		drawLife();
		drawPause(true);
		int x=fb.getWidth()/2;
		int y=fb.getHeight()/2;
		fb.blit(util,254, 140,x-129,y-83, 258, 169,true);
		fb.blit(util,button_index==1?57:0, 32,x-27,y+44,57, 59,true);
		fb.blit(util,button_index==2?171:114, 32,x+56,y+44, 57,59,true);
		fb.blit(util,0, button_index==3?362:437,x-145, y+37,95, 75,true);
		fb.display();
	}
	
	/**
	 * Order matters here. Textures are registered by name before objects refer to them, the map is
	 * read before loadMap builds blocks, and buildAllObjects runs after everything is in the
	 * world. The ball starts at speed 6 heading toward -z, away from the paddle.
	 */
	private void initSrc(){
		initTexture();
		initObject3D();
		initMap(level);
		loadMap();
		initParticle();
		initStill(boy_index);
		initCamera(world);
		world.setAmbientLight(255, 255, 255);
		world.buildAllObjects();
		isRunning=true;
		pause=false;
		frameFrequence=100;
		speed_y=speed;
		dir_x=1;
		dir_y=-1;
	}
	
	/**
	 * Asset names come from the world index level/5 and the chosen ball and paddle skins; the
	 * divide texture uses world+1. Registration happens only after all six files load, so an
	 * IOException on any of them leaves all six unregistered.
	 */
	protected void initTexture() {
		try {
			Texture textureWorld = new Texture(res.getAssets().open("worlds/w" + (level / 5) + ".jpg"));
			Texture textureSphere = new Texture(res.getAssets().open("spheres/s" + sphere_index + ".jpg"));
			Texture textureBaffle = new Texture(res.getAssets().open("baffles/b" + boy_index + ".jpg"));
			Texture textureBorder = new Texture(res.getAssets().open("borders/b" + (level / 5) + ".png"), true);
			Texture textureParticle = new Texture(res.getAssets().open("particles/" + (level / 5) + ".png"), true);
			Texture textureDivide = new Texture(res.getAssets().open("blocks/t4-" + (level / 5 + 1) + ".jpg"), true);
			tm.addTexture("textureBorder", textureBorder);
			tm.addTexture("textureWorld", textureWorld);
			tm.addTexture("textureSphere", textureSphere);
			tm.addTexture("textureBaffle", textureBaffle);
			tm.addTexture("textureParticle", textureParticle);
			tm.addTexture("textureDivide", textureDivide);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	protected void initObject3D() {
		try {
			objectWorld = Loader.loadOBJ(res.getAssets().open("models/world.obj"), null,1)[0];
			objectSphere = Loader.loadOBJ(res.getAssets().open("models/sphere.obj"), null,1)[0];
			objectBaffle = Loader.loadOBJ(res.getAssets().open("models/baffle.obj"), null,1)[0];
			objectBorder = Loader.loadOBJ(res.getAssets().open("models/border.obj"), null,1)[0];
			objectDivide = Loader.loadOBJ(res.getAssets().open("models/m4.obj"), null,1)[0];

			objectWorld.setTexture("textureWorld");
			objectSphere.setTexture("textureSphere");
			objectSphere.setName("objectSphere");
			objectSphere.translate(0, 0, 65);
			objectBaffle.setTexture("textureBaffle");
			objectBaffle.translate(0, 0, 75);
			
			objectBorder.setTexture("textureBorder");
			objectBorder.setTransparency(20);
			// One border model becomes three walls: the original moved to x=-90, a clone at x=+90
			// turned half a turn, and a clone at z=-90 turned a quarter turn. The paddle side at
			// +z has no wall.
			Object3D objectBorder3 = objectBorder.cloneObject();
			objectBorder3.translate(0, 0, -90);
			objectBorder3.rotateY((float)(-Math.PI/2));
			Object3D objectBorder4 = objectBorder.cloneObject();
			objectBorder4.translate(90, 0, 0);
			objectBorder4.rotateY((float)Math.PI);
			objectBorder.translate(-90, 0, 0);

			// objectDivide is textured but not added to the world; checkBlockCollision clones it.
			objectDivide.setTexture("textureDivide");

			world.addObject(objectSphere);
			world.addObject(objectWorld);
			world.addObject(objectBaffle);
			world.addObject(objectBorder);
			world.addObject(objectBorder3);
			world.addObject(objectBorder4);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void initCamera(World world) {
		Camera cam = world.getCamera();
		// Camera offsets are set only for the three listed SharedData.width values; any other
		// width keeps the default camera position before lookAt.
		if (SharedData.width == 569 || SharedData.width == 533) {
			cam.moveCamera(4, -120);
			cam.moveCamera(1, 160);
		} else if (SharedData.width == 480) {
			cam.moveCamera(4, -130);
			cam.moveCamera(1, 150);
		}
		cam.lookAt(new SimpleVector(0, 0, 0));
		cam.rotateCameraZ((float)Math.PI);
	}
	
	/**
	 * Infinity mode builds a random map. Otherwise the asset maps/<index>.m must hold 108
	 * big-endian ints in row order, 12 rows of 9. A short file ends in an EOFException, an
	 * IOException, which leaves the remaining cells unchanged.
	 */
	private void initMap(int mapIndex) {
		if (level == SharedData.INFINITY_MODE_LEVEL) {
			RandomMap randomMap = new RandomMap();
			map = randomMap.createMap();
		} else {
			try {
				DataInputStream dis = new DataInputStream(res.getAssets().open("maps/" + mapIndex + ".m"));
				for (int i = 0; i < map.length; i++) {
					for (int j = 0; j < map[i].length; j++)
						map[i][j] = dis.readInt();
				}
				dis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Cell (i, j) gets a block at x=i*12-67, z=j*12-67, so cells are 12 units apart and (3, 5)
	 * lands at (-31, -7). Kind 0 takes a block texture chosen by its model and texture numbers,
	 * while kinds 1 and 2 take score images. Only kinds other than 2 count toward blockNum.
	 */
	public void loadMap() {
		try {
			blockNum = 0;
			for (int i = 0; i < map.length; i++) {
				for (int j = 0; j < map[i].length; j++) {
					Object3D tempObject;
					if ((map[i][j] & 0x1) == 1) {
						//blocks/...
						tempObject = Loader.loadOBJ(res.getAssets().open("models/m" + ((map[i][j] & 0x78) >> 3) + ".obj"), null, 1)[0];
						tempObject.setName(i + "m" + j);
						switch ((map[i][j] & 0x6) >> 1) {
						case 0:
							tm.addTexture(i + "t" + j, new Texture(res.getAssets().open("blocks/t" + ((map[i][j] & 0x78) >> 3) + "-" + ((map[i][j] & 0x1f80) >> 7) + ".jpg")));
							break;
						case 1:
							tm.addTexture(i + "t" + j, new Texture(res.getAssets().open("score/s" + ((map[i][j] & 0x1f80) >> 7) + ".jpg")));
							break;
						case 2:
							tm.addTexture(i + "t" + j, new Texture(res.getAssets().open("score/t" + ((map[i][j] & 0x1f80) >> 7) + ".jpg")));
							break;
						}
						tempObject.setTexture(i + "t" + j);
						tempObject.translate(i * 12 - 67, 0, j * 12 - 67);
						world.addObject(tempObject);
						if ((map[i][j] & 0x6) >> 1 != 2)
							blockNum++;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void clearMap() {
		for (int i = 0; i < map.length; i++) {
			for (int j = 0; j < map[i].length; j++) {
				if ((map[i][j] & 0x1) == 1) {
					if (world.getObjectByName(i + "m" + j) != null)
						world.removeObject(world.getObjectByName(i + "m" + j));
					// Cut pieces all share "textureDivide", so their cells have no texture of
					// their own to unload. Unloading here would also remove the texture the other
					// pieces still use.
					if ((map[i][j] & 0x800000) >> 23 == 0) {
						if (tm.getTexture(i + "t" + j) != null)
							tm.removeAndUnload(i + "t" + j, fb);
					}
					System.gc();
				}
				map[i][j] = 0;
			}
		}
	}
	
	private void initStill(int index) {
		try {
			skill = new Texture(res.getAssets().open("skill/s_" + index + ".png"),true);
			if(boy_index!=1)	//It is not the boy with no skill activation
				skill_on = new Texture(res.getAssets().open("skill/son_" + index + ".png"), true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each of the 32 particle models is loaded on its own from the same file, so each can be moved
	 * separately.
	 */
	private void initParticle() {
		for (int i = 0; i < particleObjects.length; i++) {
			for (int j = 0; j < particleObjects[i].length; j++) {
				try {
					particleObjects[i][j] = Loader.loadOBJ(res.getAssets().open("models/particle.obj"), null, 1)[0];
					particleObjects[i][j].setTransparency(20);
					particleObjects[i][j].setTexture("textureParticle");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Collision checks run before the move, so a bounce decided this frame already steers the same
	 * frame's move.
	 */
	private void update(){
		checkBorderCollision();
		checkBlockCollision();
		checkBounceCollision();
		updateMove();
		showParticles();
	}
	
	/**
	 * Walls sit at x=-68, x=+68 and z=-68; +z is open and handled by checkBounceCollision. When
	 * the position one frame earlier was also beyond a wall, the ball is pushed 3 units back
	 * toward the field.
	 */
	protected void checkBorderCollision(){
		if(objectSphere.getTranslation().x<-68){
			dir_x=-dir_x;
			collideVibrator();
			if(objectSphere.getTranslation().x-speed_x<-68){
				objectSphere.translate(3, 0, 0);
			}
		}
		if(objectSphere.getTranslation().x>68){
			dir_x=-dir_x;
			collideVibrator();
			if(objectSphere.getTranslation().x-speed_x>68){
				objectSphere.translate(-3, 0, 0);
			}
		}
		if(objectSphere.getTranslation().z<-68){
			dir_y=-dir_y;
			collideVibrator();
			if(objectSphere.getTranslation().z-speed_y<-68){
				objectSphere.translate(0, 0, 3);
			}
		}
	}
	
	/**
	 * At most one block is handled per frame: the first overlapping cell in row order is processed
	 * and the method returns.
	 */
	protected void checkBlockCollision(){
		for(int i=0;i<map.length;i++){
			for(int j=0;j<map[i].length;j++){
				//check block position
				if ((map[i][j] & 0x1) == 1) {
					//if block not destroyed
					if(world.getObjectByName(i + "m" + j)==null)
						continue;
					// Width and height are in units of 5, and left and top are the cell center
					// minus 5. A 2 by 2 block therefore spans 10 units centered on its cell: for
					// i=3, left=-36 and right=-26.
					int w = (map[i][j] & 0xe000) >> 13;
					int h = (map[i][j] & 0x70000) >> 16;
					
					//top-left point position
					int left = i * 12 - 67 - 5;
					int top = j * 12 - 67 - 5;
					
					//sphere position
					float sphere_x = objectSphere.getTranslation().x;
					float sphere_y = objectSphere.getTranslation().z;
					
					// The ball is treated as a square of half-size 5 and hits when that square
					// overlaps the block's rectangle.
					if ((5 + sphere_x) > left && (sphere_x - 5) < left + w * 5 && (5 + sphere_y) > top && (sphere_y - 5) < top + h * 5) {
						switch ((map[i][j] & 0x6) >> 1) {
						case 0://normal
							PlayMusic.playGameSound(SharedData.SOUND_BLOCK_COLLISION);
							world.removeObject(world.getObjectByName(i + "m" + j));
							// A block wider or taller than 2 is replaced by (w>>1)*(h>>1) pieces
							// in the cells it covered. Each piece is a normal 2 by 2 block with
							// bit 23 set, so a 4 by 4 block yields four pieces and blockNum rises
							// by 3 overall.
							if (w > 2 || h > 2) {//big block
								tm.removeAndUnload(i + "t" + j, fb);
								for (int n = 0; n < (w >> 1); n++) {
									for (int m = 0; m < (h >> 1); m++) {
										objectDivideTemp = objectDivide.cloneObject();
										objectDivideTemp.setName((i + n) + "m" + (j + m));
										map[i + n][j + m] = 0;
										map[i + n][j + m] |= 0x1;
										map[i + n][j + m] |= 0x4000;
										map[i + n][j + m] |= 0x20000;
										//mark it as a cutting block
										map[i + n][j + m] |= 0x800000;
										objectDivideTemp.setTexture("textureDivide");
										objectDivideTemp.translate((i + n) * 12 - 67, 0, (j + m) * 12 - 67);
										world.addObject(objectDivideTemp);
										blockNum++;
									}
								}
							}
							// The streak grows before it is added, so the first hit after a bounce
							// scores 1.
							score_add++;
							score_this += score_add;
							blockNum--;
							// Skipped when the map is cleared: process then moves to the win state
							// below, and showParticles runs only during play.
							if(blockNum!=0)
								createParticles(left,top,w,h);
							break;
						case 1://special
							PlayMusic.playGameSound(SharedData.SOUND_GET_SCORE);
							// The bonus number in bits 7-12 decides the effect: 1 triples the
							// score, 2 quadruples it and 3 adds 100. With bonus 1, a score of 50
							// becomes 150.
							switch (((map[i][j] & 0x1f80) >> 7)) {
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
							world.removeObject(world.getObjectByName(i + "m" + j));
							if(blockNum!=0)
								createParticles(left,top,w,h);
							break;
						case 2://unbreakable
							PlayMusic.playGameSound(SharedData.SOUND_BLOCK_COLLISION);
							break;
						default:
							break;
						}
						collideVibrator();
						// The bounce direction is chosen for every kind, so unbreakable blocks
						// reflect the ball too.
						checkCollisionSide(left,top,w,h,sphere_x,sphere_y);
						if(blockNum==0){
							dealScore();
							process=5;
						}
						return;
					}
				}
			}
		}
	}
	
	/**
	 * Decides whether a hit flips dir_x or dir_y. It compares the ball's squared distance to a
	 * reference point on the nearer horizontal edge with its distance to a point on the nearer
	 * vertical edge. The position one frame earlier then settles it: if that x lay within the
	 * block's x span the ball came from above or below and dir_y flips, otherwise dir_x flips, and
	 * likewise for y. Sizes other than 2, 4 and 6 flip nothing.
	 */
	protected void checkCollisionSide(int left,int top,int w,int h,float sphere_x,float sphere_y){
		boolean x_side = false;
		boolean y_side = false;
		//sphere previous position
		float pre_sphere_x = (float) (sphere_x - speed_x);
		// The previous position is found by undoing this frame's move.
		float pre_sphere_y = (float) (sphere_y - speed_y);
		//check which point of the block is hitted.
		if (Math.abs(sphere_x - left) > Math.abs(sphere_x - left - w * 5))
			x_side = true;
		// x_side and y_side are true when the ball is nearer the right or the higher-z edge, and
		// they choose which edges carry the reference points.
		if (Math.abs(sphere_y - top) > Math.abs(sphere_y - top - h * 5))
			y_side = true;
		// Square blocks use edge midpoints. On the longer edge of a rectangle the reference moves
		// toward the ball's end: w=4,h=2 uses left+5 or left+15, w=6,h=2 uses left+5 or left+25,
		// and w=6,h=4 uses left+10 or left+20; tall blocks do the same along z. With integer
		// division, w*5/2 for w=2 gives exactly 5.
		switch (w) {
		case 2:
			switch (h) {
			case 2:
				if (Math.pow(sphere_x - left - w * 5 / 2, 2)
						+ Math.pow(sphere_y - (y_side ? top + h * 5 : top), 2) > Math.pow(sphere_x - (x_side ? left + w * 5 : left), 2)
						+ Math.pow(sphere_y - top - h * 5 / 2, 2)) {
					if (pre_sphere_x >= left && pre_sphere_x <= left + w * 5)
						dir_y = -dir_y;
					else
						dir_x = -dir_x;
				} else {
					if (pre_sphere_y >= top && pre_sphere_y <= top + h * 5)
						dir_x = -dir_x;
					else
						dir_y = -dir_y;
				}
				break;
			case 4:
				if (Math.pow(sphere_x - left - w * 5 / 2, 2)
						+ Math.pow(sphere_y - (y_side ? top + h * 5 : top), 2) > Math.pow(sphere_x - (x_side ? left + w * 5 : left), 2)
						+ Math.pow(sphere_y - (y_side ? top + h * 15 / 4 : top + h * 5 / 4), 2)) {
					if (pre_sphere_x >= left && pre_sphere_x <= left + w * 5)
						dir_y = -dir_y;
					else
						dir_x = -dir_x;
				} else {
					if (pre_sphere_y >= top && pre_sphere_y <= top + h * 5)
						dir_x = -dir_x;
					else
						dir_y = -dir_y;
				}
				break;
			case 6:
				if (Math.pow(sphere_x - left - w * 5 / 2, 2)
						+ Math.pow(sphere_y - (y_side ? top + h * 5 : top), 2) > Math.pow(sphere_x - (x_side ? left + w * 5 : left), 2)
						+ Math.pow(sphere_y - (y_side ? top + h * 25 / 6 : top + h * 5 / 6), 2)) {
					if (pre_sphere_x >= left && pre_sphere_x <= left + w * 5)
						dir_y = -dir_y;
					else
						dir_x = -dir_x;
				} else {
					if (pre_sphere_y >= top && pre_sphere_y <= top + h * 5)
						dir_x = -dir_x;
					else
						dir_y = -dir_y;
				}
				break;
			}
			break;
		case 4:
			switch (h) {
			case 2:
				if (Math.pow(sphere_x - (x_side ? left + w * 15 / 4 : left + w * 5 / 4), 2)
						+ Math.pow(sphere_y - (y_side ? top + h * 5 : top), 2) > Math.pow(sphere_x - (x_side ? left + w * 5 : left), 2)
						+ Math.pow(sphere_y - top - h * 5 / 2, 2)) {
					if (pre_sphere_x >= left && pre_sphere_x <= left + w * 5)
						dir_y = -dir_y;
					else
						dir_x = -dir_x;
				} else {
					if (pre_sphere_y >= top && pre_sphere_y <= top + h * 5)
						dir_x = -dir_x;
					else
						dir_y = -dir_y;
				}
				break;
			case 4:
				if (Math.pow(sphere_x - left - w * 5 / 2, 2)
						+ Math.pow(sphere_y - (y_side ? top + h * 5 : top), 2) > Math.pow(sphere_x - (x_side ? left + w * 5 : left), 2)
						+ Math.pow(sphere_y - top - h * 5 / 2, 2)) {
					if (pre_sphere_x >= left && pre_sphere_x <= left + w * 5)
						dir_y = -dir_y;
					else
						dir_x = -dir_x;
				} else {
					if (pre_sphere_y >= top && pre_sphere_y <= top + h * 5)
						dir_x = -dir_x;
					else
						dir_y = -dir_y;
				}
				break;
			case 6:
				if (Math.pow(sphere_x - left - w * 5 / 2, 2)
						+ Math.pow(sphere_y - (y_side ? top + h * 5 : top), 2) > Math.pow(sphere_x - (x_side ? left + w * 5 : left), 2)
						+ Math.pow(sphere_y - (y_side ? top + h * 10 / 3 : top + h * 5 / 3), 2)) {
					if (pre_sphere_x >= left && pre_sphere_x <= left + w * 5)
						dir_y = -dir_y;
					else
						dir_x = -dir_x;
				} else {
					if (pre_sphere_y >= top && pre_sphere_y <= top + h * 5)
						dir_x = -dir_x;
					else
						dir_y = -dir_y;
				}
				break;
			}
			break;
		case 6:
			switch (h) {
			case 2:
				if (Math.pow(sphere_x - (x_side ? left + w * 25 / 6 : left + w * 5 / 6), 2)
						+ Math.pow(sphere_y - (y_side ? top + h * 5 : top), 2) > Math.pow(sphere_x - (x_side ? left + w * 5 : left), 2)
						+ Math.pow(sphere_y - top - h * 5 / 2, 2)) {
					if (pre_sphere_x >= left && pre_sphere_x <= left + w * 5)
						dir_y = -dir_y;
					else
						dir_x = -dir_x;
				} else {
					if (pre_sphere_y >= top && pre_sphere_y <= top + h * 5)
						dir_x = -dir_x;
					else
						dir_y = -dir_y;
				}
				break;
			case 4:
				if (Math.pow(sphere_x - (x_side ? left + w * 10 / 3 : left + w * 5 / 3), 2)
						+ Math.pow(sphere_y - (y_side ? top + h * 5 : top), 2) > Math.pow(sphere_x - (x_side ? left + w * 5 : left), 2)
						+ Math.pow(sphere_y - top - h * 5 / 2, 2)) {
					if (pre_sphere_x >= left && pre_sphere_x <= left + w * 5)
						dir_y = -dir_y;
					else
						dir_x = -dir_x;
				} else {
					if (pre_sphere_y >= top && pre_sphere_y <= top + h * 5)
						dir_x = -dir_x;
					else
						dir_y = -dir_y;
				}
				break;
			case 6:
				if (Math.pow(sphere_x - left - w * 5 / 2, 2)
						+ Math.pow(sphere_y - (y_side ? top + h * 5 : top), 2) > Math.pow(sphere_x - (x_side ? left + w * 5 : left), 2)
						+ Math.pow(sphere_y - top - h * 5 / 2, 2)) {
					if (pre_sphere_x >= left && pre_sphere_x <= left + w * 5)
						dir_y = -dir_y;
					else
						dir_x = -dir_x;
				} else {
					if (pre_sphere_y >= top && pre_sphere_y <= top + h * 5)
						dir_x = -dir_x;
					else
						dir_y = -dir_y;
				}
				break;
			}
			break;
		}
	}
	
	/**
	 * Takes the first free slot of eight and scatters its four models at random spots inside the
	 * block's rectangle; if all slots are busy, no burst appears. w and h must be positive because
	 * Random.nextInt needs a positive bound.
	 */
	protected void createParticles(int left, int top, int w, int h) {
		for (int k = 0; k < particles.length / 4; k++) {
			if (particles[k * 4 + 0] == 0) {
				particles[k * 4 + 0] = 1;
				particles[k * 4 + 1] = 4;
				particles[k * 4 + 2] = 2;
				// Offset 3 starts at 10 and is lowered before each move, so the models rise 8, 6,
				// 4, 2, 0 and then fall 2 through 10. They end 10 units below the start after ten
				// frames, when the slot is freed.
				particles[k * 4 + 3] = 10;
				//init & show
				for(int n=0;n<4;n++){
					// The names k+"p"+n let showParticles find these models again through the
					// world.
					particleObjects[k][n].setName(k+"p"+n);
					particleObjects[k][n].translate(random.nextInt(w * 5) + left, 0, random.nextInt(h * 5) + top);
					particleObjects[k][n].rotateX((float)(-Math.PI/2));
					world.addObject(particleObjects[k][n]);
				}
				break;
			}
		}
	}
	
	protected void showParticles() {
		for (int k = 0; k < particles.length / 4; k++) {
			if (particles[k * 4 + 0] == 1) {
				particles[k * 4 + 3] = particles[k * 4 + 3] - 2;
				//show
				for(int n=0;n<4;n++){
					world.getObjectByName(k+"p"+n).translate(random.nextInt(7) - 3, particles[k * 4 + 3], random.nextInt(7) - 3);
					// The expression is 0 only for n=0, so the first model turns by -1 radian per
					// frame and the other three by +1.
					world.getObjectByName(k+"p"+n).rotateZ(((n*(float)(Math.PI/8))%2==0.0f)?-1:1);
				}
				if (particles[k * 4 + 3] <= -10) {
					particles[k * 4 + 0] = 0;
					//hide
					for(int n=0;n<4;n++){
						// Translation and rotation are cleared before removal, so a reused slot
						// starts from the origin when createParticles moves it again.
						world.getObjectByName(k+"p"+n).clearTranslation();
						world.getObjectByName(k+"p"+n).clearRotation();
						world.removeObject(world.getObjectByName(k+"p"+n));
					}
				}
			}
		}
	}
	
	/**
	 * Works in bands along z. Below 60 nothing happens. Between 68 and 73 the ball is at paddle
	 * depth and bounces if it is within 20 units of the paddle center. At 73 or more the ball is
	 * lost. Between 60 and 68, or at paddle depth but outside ±20, the ball just travels on.
	 */
	protected void checkBounceCollision(){
		if (objectSphere.getTranslation().z < 60
				|| objectSphere == null){
			return;
		}else if (objectSphere.getTranslation().z > 68 && objectSphere.getTranslation().z < 73) {
			float dx = objectSphere.getTranslation().x - objectBaffle.getTranslation().x;
			if (dx > -20 && dx < 20) {
				collideVibrator();
				// The offset sets the angle from straight: dx=10 gives PI/4 to the right, and
				// dx=-18 gives 81 degrees to the left, clamped to 67.5 (3PI/8). The ball always
				// leaves toward -z.
				angle = (dx / 20) * (Math.PI / 2);
				if (angle >= 0) {
					dir_x = 1;
					dir_y = -1;
				} else {
					dir_x = -1;
					dir_y = -1;
					angle = -angle;
				}
				if (angle > (Math.PI / 8 * 3)) {
					angle = (Math.PI / 8 * 3);
				}
				score_add = 0;
			}
		} else if (objectSphere.getTranslation().z > 72) {
			// A lost ball costs a life and restarts the countdown with ball and paddle reset. When
			// the last life goes, the lost state replaces the countdown.
			if (lives > 0) {
				lives--;
				process = 2;
				reset();
			}
			if (lives < 1)
				process = 6;
		}
	}
	
	/**
	 * angle is measured from the z axis, so angle 0 moves the ball 6 units straight along z per
	 * frame and PI/4 moves it about 4.24 on each axis. The paddle moves by bx each frame but snaps
	 * to x=±73 once it reaches that edge while bx still points outward.
	 */
	protected void updateMove(){
		speed_x=speed * dir_x * (Math.sin(angle));
		speed_y=speed * dir_y * (Math.cos(angle));
		objectSphere.translate((float)speed_x, 0, (float)speed_y);

		if (objectBaffle.getTranslation().x <= -73 && bx < 0) {
			objectBaffle.clearTranslation();
			objectBaffle.translate(-73, 0, 75);
		}else if (objectBaffle.getTranslation().x >= 73 && bx > 0) {
			objectBaffle.clearTranslation();
			objectBaffle.translate(73, 0, 75);
		}else {
			objectBaffle.translate(bx, 0, 0);
		}
		
	}
	
	/**
	 * Every wall, block and paddle hit buzzes the device for 30 ms; bonus 1 blocks trigger it
	 * twice in one hit.
	 */
	protected void collideVibrator(){
		vibrator.vibrate(30);
	}
	
	public void releasePower(){}
	public void fire(){}
	
	/**
	 * Outside infinity mode, a new best for the level replaces the stored one and SCORE_ALL
	 * changes by the difference, so beating a best of 300 with 450 adds 150.
	 */
	protected void dealScore(){
		if(level!=SharedData.INFINITY_MODE_LEVEL){
			int score_this_xml=SharedData.getData(mainActivity, "LEVEL_"+ level, 0);
			if (score_this_xml < score_this) {			
				SharedData.saveData(mainActivity, "LEVEL_"+ level, score_this);
				SharedData.saveData(mainActivity, "SCORE_ALL",SharedData.getData(mainActivity, "SCORE_ALL", 0) - score_this_xml + score_this);
			}
			// LEVEL_ALL grows by one when this level is at least LEVEL_ALL-1: clearing level 2
			// with LEVEL_ALL 3 makes it 4.
			if (level >= SharedData.getData(mainActivity, "LEVEL_ALL", 1) - 1) {
				SharedData.saveData(mainActivity, "LEVEL_ALL", SharedData.getData(mainActivity, "LEVEL_ALL", 1) + 1);
			}
			//Unlock boys based on the total score
			score_this_xml = SharedData.getData(mainActivity, "SCORE_ALL", 0);
			// The stored total, not this level's score, sets BOY_OPEN: a total of 2500 saves 2.
			if(score_this_xml >= 12000){
				SharedData.saveData(mainActivity, "BOY_OPEN", 6);
			}else if(score_this_xml >= 8000){
				SharedData.saveData(mainActivity, "BOY_OPEN", 5);
			}else if(score_this_xml >= 5500){
				SharedData.saveData(mainActivity, "BOY_OPEN", 4);
			}else if(score_this_xml >= 3500){
				SharedData.saveData(mainActivity, "BOY_OPEN", 3);
			}else if(score_this_xml >= 2000){
				SharedData.saveData(mainActivity, "BOY_OPEN", 2);
			}else if(score_this_xml >= 1000){
				SharedData.saveData(mainActivity, "BOY_OPEN", 1);
			}
		}else{
			// Infinity mode adds this round's score to a running total and records a new high when
			// the total passes the old one.
			SharedData.saveData(mainActivity, "SCORE_INFINITY",SharedData.getData(mainActivity, "SCORE_INFINITY", 0)+score_this);
			int score_high=SharedData.getData(mainActivity, "SCORE_INFINITY_HIGH", 0);	
			if(score_high<SharedData.getData(mainActivity, "SCORE_INFINITY", 0)){
				SharedData.saveData(mainActivity, "SCORE_INFINITY_HIGH", SharedData.getData(mainActivity, "SCORE_INFINITY", 0));
			}
		}
	}
	
	/**
	 * Puts the ball at z=60, just in front of the paddle at 75, heading straight with no streak;
	 * the direction signs keep their last values.
	 */
	protected void reset() {
		objectSphere.clearTranslation();
		objectBaffle.clearTranslation();
		objectSphere.translate(0, 0, 60);
		objectBaffle.translate(0, 0, 75);
		angle = 0;
		score_add = 0;
	}
	
	/**
	 * Freezes play: state 3 then neither updates nor draws.
	 */
	public void stop(){
		isRunning=false;
	}
	
	/**
	 * With fb set to null, onDrawFrame returns early until onSurfaceChanged creates a new buffer.
	 */
	public void dispose(){
		if(fb!=null){
			fb.clear();
			fb.dispose();
			fb=null;
		}
	}
		
	/**
	 * Replaces the frame buffer whenever the surface size changes.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if (fb != null)fb.dispose();
		fb=new FrameBuffer(gl, width, height);					
	}

	/**
	 * Each new surface empties the texture manager and starts an empty world, so textures and
	 * objects added before are no longer in them. The HUD atlas util is loaded here from a raw
	 * resource.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		TextureManager.getInstance().flush();
		world=new World();
		util=new Texture(res.getDrawable(R.raw.util),true);
	}
	
	public void setPause(boolean pause) {
		this.pause = pause;
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Uses the accelerometer's y-axis reading, doubled, as the paddle's shift per frame: a reading
	 * of 3 moves the paddle 6 units each frame.
	 */
	@Override
	public void onSensorChanged(SensorEvent event){
		this.bx=event.values[1]*2;
	}
	

}
