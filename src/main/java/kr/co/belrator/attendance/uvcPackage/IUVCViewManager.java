package kr.co.belrator.attendance.uvcPackage;

import java.nio.ByteBuffer;

/**
 * Package에 uvcApp이 module과 manager로 분리되어 있어서
 * 생성되는 manager가 추가로 접근하는 Package가 있어 생성
 */
public interface IUVCViewManager {
    /**
     * 프레임을 받았을 때 데이터를 전달하는 함수다
     * @param buffer 프레임 데이터
     */
    void onFrame(ByteBuffer buffer);
}
