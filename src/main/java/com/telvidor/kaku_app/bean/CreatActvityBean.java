package com.telvidor.kaku_app.bean;

/**
 * Plain holder of activity settings with no Gson or Serializable. amerceMoney is a boxed Double,
 * so it can be null.
 */
public class CreatActvityBean {
	public String action; // 挑战模式
	public String category; // 对抗模式
	public int days;  //目标天数
	public int value; //阶段目标
	public String award; //设置的奖品
	public Double amerceMoney; //惩罚的金额
	public String imageUrl; //活动封面图片
	public String name; //  活动名称
	public String joinMode; //参与的模式
	public String mode; //奖励模式
	public String target; //阶段目标的类型
	public int teamNum; //几个队
	public String institution; //奖励机构
	public String judgeMode; //评判模式
}
