package org.dordanor.frame.core;

import java.util.Map;

/**
 * MOD协议地址映射数据管理接口
 *
 */
public interface UriMappings {

	/**
	 * 注册MOD协议URI Java数据映射关系
	 * @return
	 */
	public Map<String,String> registMappings();
}
