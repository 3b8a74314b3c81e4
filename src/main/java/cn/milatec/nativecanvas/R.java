package cn.milatec.nativecanvas;

public final class R {

}
