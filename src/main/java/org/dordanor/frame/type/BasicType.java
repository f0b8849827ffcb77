package org.dordanor.frame.type;

/**
 * 标志基本类型标示
 *
 */
public interface BasicType {
	
	// 标志基本素材类型接口
}
