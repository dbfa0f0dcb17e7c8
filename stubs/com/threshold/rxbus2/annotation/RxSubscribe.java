/* Stand-in for rxbus2's @RxSubscribe: marks a one-argument method that receives posted objects of its type. */
package com.threshold.rxbus2.annotation;

import com.threshold.rxbus2.util.EventThread;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RxSubscribe {
    EventThread observeOnThread() default EventThread.IO;
}
