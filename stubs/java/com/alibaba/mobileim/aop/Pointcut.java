// Stand-in for the Alibaba OpenIM SDK (not served): the kit's hook point that a UI customisation attaches to.
package com.alibaba.mobileim.aop;

public class Pointcut {
}
