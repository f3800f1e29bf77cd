/*
 * Builds a random brick layout on a 12 by 9 grid: each uncovered cell gets a template from
 * chooseModel, kept only if its block of cells fits the grid and is free, then stamped over those
 * cells. A second pass clears every covered cell except each brick's top-left one, which holds the
 * packed size and color bits.
 */
package com.norvolio.brickbreaklite.util;

import java.util.Random;

/**
 * 砖块分布：一个砖块地图包括12X9个格子，每个格子的值用位表示砖块信息
 * bit0        <-是否有砖块
 * bit1        <-生命值砖块标志
 * bit3-bit6   <-砖块模板编号
 * bit7-bit9   <-砖块颜色
 * bit13-bit15 <-砖块宽度
 * bit16-bit18 <-砖块高度
 * */
public class RandomMap {
	
	/**
	 * The first index has 12 entries and the second 9; this same array is filled and returned on
	 * every createMap call.
	 */
	private int map[][];//大小为12X9的地图数组
	private Random rand;
	
	public RandomMap() {
		map = new int[12][9];
		rand = new Random();
	}
	
	/**
	 * 创建地图，随着进入关卡的不同，生成的地图不同
	 * @return map <-创建好的地图
	 * 逐个格子随机选择砖块模板，放得下的砖块占据其范围内的格子
	 * */
	public int[][] createMap(){
		for(int i=0;i<map.length;++i){
			for(int j=0;j<map[i].length;++j){
				// Cells already covered by an earlier brick keep bit0 set and are skipped.
				if((map[i][j] & 0x01) != 0x01){
					int height = 0;
					int width = 0;
					int color = 0;
					map[i][j] = 0x00;
					switch(chooseModel()){
					case 4:
						//生成小砖块 已经放下砖块 已经保留旁边的砖块(砖块是2X2的)
						map[i][j] |= 0x01;//放下砖块
						map[i][j] |= 0x20;//小砖块
						color = 6;//颜色
						height = 2;//高度因数为1
						width = 2;//宽度因数为1
						//有5%的概率 会生成生命值砖块
						if(rand.nextInt(100) < 5){
							map[i][j] |= 0x02;//生命值砖块
							if(rand.nextInt(100) < 40){
								color = 1;//白色
							}else if(rand.nextInt(100) < 70){
								color = 2;//橙色
							}else if(rand.nextInt(100) < 100){
								color = 3;//紫色
							}	
						}
						break;
					case 5:
						//宽度因数为1 高度因数为2
						map[i][j] |= 0x01;
						map[i][j] |= 0x28;
						width = 2;
						height = 4;
						color = 6;
						break;
					case 6:
						//宽度因数为2 高度因数为1
						map[i][j] |= 0x01;
						map[i][j] |= 0x30;
						width = 4;
						height = 2;
						color = 6;
						break;
					case 7:
						//宽度因数为2 高度因数为2
						map[i][j] |= 0x01;
						map[i][j] |= 0x38;
						width = 4;
						height = 4;
						color = 6;
						break;
					case 8:
						//宽度因数为1 高度因数为3
						map[i][j] |= 0x01;
						map[i][j] |= 0x40;
						width = 2;
						height = 6;
						color = 6;
						break;
					case 9:
						//宽度因数为3 高度因数为1
						map[i][j] |= 0x01;
						map[i][j] |= 0x48;
						width = 6;
						height = 2;
						color = 6;
						break;
					case 10:
						//宽度因数为2 高度因数为3
						map[i][j] |= 0x01;
						map[i][j] |= 0x50;
						width = 4;
						height = 6;
						color = 6;
						break;
					case 11:
						//宽度因数为3 高度因数为2
						map[i][j] |= 0x01;
						map[i][j] |= 0x58;
						width = 6;
						height = 4;
						color = 6;
						break;
					case 12:
						//宽度因数为3 高度因数为3
						map[i][j] |= 0x01;//放下砖块
						map[i][j] |= 0x60;//超级大砖块
						color = 6;//颜色
						height = 6;//高度因数为3
						width = 6;//宽度因数为3
						break;
					}
					//如果砖块超出了地图范围 需要删除
					if((i+width/2)>12 || (j+height/2)>9){
						map[i][j] = 0x00;
					}
					//检查该砖块范围内是否有其它砖块 如果有砖块 需要删除该砖块
					if((map[i][j] & 0x01) == 0x01){
						for(int k=0;k<width/2;++k){
							for(int l=0;l<height/2;++l){
								if((k!=0) || (l!=0)){
									if((map[i+k][j+l] & 0x01) == 0x01){
										map[i][j] = 0x00;//将砖块删除
										break;
									}
								}
							}
						}
					}
					//如果砖块设置成功 将砖块扩大到整个砖块范围
					if((map[i][j] & 0x01) == 0x01){
						//保存实际宽高
						map[i][j] |= width<<13;
						// Bits 13-15 hold the doubled width and bits 16-18 the doubled height,
						// which the cleanup pass reads back; 6, the largest value, fits in three
						// bits.
						map[i][j] |= height<<16;
						//保存颜色信息
						map[i][j] |= color<<7;
						//将砖块扩大到范围内
						for(int k=0;k<width/2;++k){
							for(int l=0;l<height/2;++l){
								map[i+k][j+l] |= 0x01;
							}
						}
					}
				}
			}
		}
		//清除多余的砖块
		for(int x=0;x<map.length;++x){
			for(int y=0;y<map[x].length;++y){
				if((map[x][y] & 0x01) == 0x01){
					// Covered cells have bit0 but no size bits, so their width and height read as
					// 0 and the loops skip them; a brick with width 4 and height 4 at (0,0) zeroes
					// (0,1), (1,0) and (1,1).
					int width = (map[x][y]&0xE000)>>13;
					int height = (map[x][y]&0x00070000)>>16;
					//清除砖块范围内除左上角以外的格子
					for(int k=0;k<width/2;++k){
						for(int l=0;l<height/2;++l){
							if((k!=0) || (l!=0)){
								map[x+k][y+l] = 0x00;
							}
						}
					}
				}
			}
		}
		
		
		return map;
	}
	
	/**
	 * 选择地图中的砖块模板 随着无尽模式进程的不同 选择的砖块范围不同 
	 * 最大的模板占3X3个格子
	 * @return number <-砖块编号，0表示不放砖块
	 * */
	private int chooseModel(){
		int number = 0;
		// The bound shrinks by 20 per process step and only draws below 100 give a brick, so at
		// process 0 one cell in five gets one; the bound must stay positive, so
		// INFINITY_MODE_PROCESS must be below 25.
		int rand_number = rand.nextInt(500-SharedData.INFINITY_MODE_PROCESS*20);
		if(rand_number < 30){
			number = 4;
		}else if(rand_number < 45){
			// Larger templates unlock at process 3, 6, 9 and 12; before then each slot falls back
			// to the small template 4.
			if(SharedData.INFINITY_MODE_PROCESS < 3){
				number = 4;
			}else{
				number = 5;
			}
		}else if(rand_number < 60){
			if(SharedData.INFINITY_MODE_PROCESS < 3){
				number = 4;
			}else{
				number = 6;
			}
		}else if(rand_number < 70){
			if(SharedData.INFINITY_MODE_PROCESS < 6){
				number = 4;
			}else{
				number = 7;
			}
		}else if(rand_number < 80){
			if(SharedData.INFINITY_MODE_PROCESS < 6){
				number = 4;
			}else{
				number = 8;
			}
		}else if(rand_number < 85){
			if(SharedData.INFINITY_MODE_PROCESS < 9){
				number = 4;
			}else{
				number = 9;
			}
		}else if(rand_number < 90){
			if(SharedData.INFINITY_MODE_PROCESS < 9){
				number = 4;
			}else{
				number = 10;
			}
		}else if(rand_number < 95){
			if(SharedData.INFINITY_MODE_PROCESS < 12){
				number = 4;
			}else{
				number = 11;
			}
		}else if(rand_number < 100){
			if(SharedData.INFINITY_MODE_PROCESS < 12){
				number = 4;
			}else{
				number = 12;
			}
		}
		return number;
	}
	
}
