/*
 * Collection that adds the insert, inspect and remove calls of java.util.Queue.
 */
package org.dordanor.frame.http;

import java.util.Collection;

public interface Queue<E> extends Collection<E> {

    public boolean add(E o);

    E element();

    boolean offer(E o);

    E peek();

    E poll();

    E remove();


}
