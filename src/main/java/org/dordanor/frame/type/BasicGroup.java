package org.dordanor.frame.type;

import java.util.ArrayList;

/**
 * 素材项列表
 *
 */
@SuppressWarnings("serial")
public class BasicGroup<T> extends ArrayList<T> implements BasicType {

}
