/*
 * Subtype of BaseTop that adds no fields or behavior.
 */
package cn.com.solvitro.bean;

public class Top extends BaseTop {

}
