package kr.co.belrator.attendance.uvcPackage;

import android.app.Activity;
import android.util.Log;
import android.util.Pair;
import android.util.Size;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UVCAppModule extends ReactContextBaseJavaModule {
    /**
     * One 120 x 160 (rows x columns) temperature grid in °C. It is static, so every instance
     * shares it.
     */
    private static float[][] datas = new float[120][160];
    private static ReactApplicationContext reactContext;
    private Activity mActivity;
    private IUVCModule mListener;
    private final static int height = 120;
    private final static int width = 160;

    public UVCAppModule(@NonNull ReactApplicationContext reactContext, IUVCModule listener) {
        super(reactContext);
        UVCAppModule.reactContext = reactContext;
        this.mListener = listener;
    }

    /**
     * Consumes 120 * 160 = 19200 little-endian shorts (38400 bytes) from the buffer's current
     * position. A shorter buffer throws BufferUnderflowException.
     */
    public synchronized void setBytes(ByteBuffer bytes) {
        bytes.order(ByteOrder.LITTLE_ENDIAN);
        synchronized (datas) {
            for (int i = 0; i < datas.length; i++) {
                // Columns are filled right to left, so each stored row is the mirror of the
                // incoming row.
                for (int j = datas[0].length - 1; j >= 0; j--) {
                    // Raw value / 100 gives kelvin, and subtracting 273.15 gives °C. For example,
                    // raw 30915 gives 309.15 - 273.15 = 36.0. The raw value is unsigned, 0 to 65535.
                    float value = (bytes.getShort() & 0xFFFF) / 100.0f - 273.15f;
                    datas[i][j] = value;
                }
            }
        }
    }

    /**
     * 해당 영역안에서 최대, 최소 값을 찾는 함수
     */
    private Pair<Float, Float> findMinMaxValue(int varX1, int varX2, int varY1, int varY2) {
        float minValue = Float.MAX_VALUE;
        // Starts at -Float.MAX_VALUE because Float.MIN_VALUE is the smallest positive float.
        float maxValue = -Float.MAX_VALUE;

        try {
            // Both bounds are inclusive.
            for (int curY = varY1; curY <= varY2; curY++) {
                for (int curX = varX1; curX <= varX2; curX++) {
                    if (datas[curY][curX] < minValue) {
                        minValue = datas[curY][curX];
                    }
                    if (datas[curY][curX] > maxValue) {
                        maxValue = datas[curY][curX];
                    }
                }
            }
            return new Pair<>(minValue, maxValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when an index falls outside the grid. The result is then (0, 0).
        return new Pair<>(0.f, 0.f);
    }

    /**
     * dfs 방식을 통해 어떤 영역의 갯수를 구하는 함수다
     * @param y 현재 y위치
     * @param x 현재 x위치
     * @param nMovCoordinatesX Map행의 갯수
     * @param nMovCoordinatesY Map열의 갯수
     * @param color 어떤 색상끼리 묶을 것인지에 대한 sign
     * @param array DFS를 수행할 Map
     * @return 해당 색상 구간의 갯수를 반환
     */
    public static int dfs(int y, int x, int nMovCoordinatesX, int nMovCoordinatesY, int color, int[][] array) {
        // 처리 중인 픽셀 정보를 배열에 기록함으로써 처리 지점을 표시함
        array[y][x] = 0;
        // 처리 중인 픽셀의 개수를 1로 초기화
        int count = 1;

        // 상하좌우를 순서대로 확인
        for (int k = 0; k < move.length; k++) {
            // 새로운 좌표 추가
            int newY = y + move[k][0];
            // The bounds check uses nMovCoordinatesX as the row limit for y. Cells are set to 0 as
            // they are visited, so the array is changed in place, and 0 cells never join or start
            // a region. Recursion depth grows with region size.
            int newX = x + move[k][1];

            // 1) 새로운 좌표가 행렬의 범위를 벗어나지 않으며
            // 2) 새롭게 추가된 위치의 색상값이 변수 color와 일치하는 경우
            if (0 <= newY && newY < nMovCoordinatesX && 0 <= newX && newX < nMovCoordinatesY && array[newY][newX] == color)
                count += dfs(newY, newX, nMovCoordinatesX, nMovCoordinatesY, color, array);
        }

        // 처리한 픽셀의 개수를 count에 누적 및 리턴
        return count;
    }

    /**
     * Four-neighbour moves in the order down, right, up, left.
     */
    static int[][] move = {{1, 0}, {0, 1}, {-1, 0}, {0, -1}};

    /**
     * DFS 함수를 호출하면서 나온 dps정보를 List에 담아 list를 반환하는 함수다
     * @param d map
     * @param limitDps 따로 제한하고 싶은 크기가 있으면 사용하고 없으면 1
     */
    private static List<Integer> processDFS(int[][] d, int limitDps) {
        // Each nonzero cell starts a fill. Because filled cells become 0, every region is counted
        // once. Regions smaller than limitDps are dropped. The grid d is left changed.
        int temp;
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < d.length; i++) {
            for (int j = 0; j < d[0].length; j++) {
                if (d[i][j] == 0) continue;
                temp = dfs(i, j, d.length, d[0].length, d[i][j], d);
                if (limitDps <= temp)
                    list.add(temp);
            }
        }
        return list;
    }

    /**
     * 카메라 픽셀 크기(width, height)를 반환하는 함수
     */
    private Size getCameraPixelSize() {
        return new Size(width, height);
    }

    /**
     * ratioX1, ratioX2, ratioY1,2에 따른 해당 영역의 isFace 측정 함수
     * @param options ratioX1,2, ratioY1,2를 포함하고 있는 맵 파라미터
     * @param promise 결과 반환할 Promise
     */
    @ReactMethod
    public void isFace(ReadableMap options, Promise promise) {
        try {
            double ratioX1 = options.getDouble("ratioX1");
            double ratioX2 = options.getDouble("ratioX2");
            double ratioY1 = options.getDouble("ratioY1");
            double ratioY2 = options.getDouble("ratioY2");

            Size currentSize = this.getCameraPixelSize();
            int varX1, varX2, varY1, varY2;

            // Ratios map to pixel indices and are clamped to the grid. For example, ratioX1 0.25
            // gives 40, and ratioX2 1.0 gives 160, which is clamped to 159.
            varX1 = Math.max(0, (int) (ratioX1 * currentSize.getWidth()));
            varX2 = Math.min(currentSize.getWidth() - 1, (int) (ratioX2 * currentSize.getWidth()));
            varY1 = Math.max(0, (int) (ratioY1 * currentSize.getHeight()));
            varY2 = Math.min(currentSize.getHeight() - 1, (int) (ratioY2 * currentSize.getHeight()));

            boolean isFace = isFace(varX1, varX2, varY1, varY2);

            WritableMap result = Arguments.createMap();
            result.putBoolean("isFace", isFace);

            promise.resolve(result);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    /**
     * face를 체크하는 함수다
     */
    private boolean isFace(int varX1, int varX2, int varY1, int varY2) {
        try {
            // The window is half-open, excluding varX2 and varY2, unlike findMinMaxValue. For
            // example, 40..120 gives 80 columns. An empty window throws, and the catch returns
            // false. So does a region too deep for the thread's stack, which is then far over 0.15
            // of the window.
            int[][] mapItems = new int[varY2 - varY1][varX2 - varX1];
            for (int i = varY1; i < varY2; i++) {
                for (int j = varX1; j < varX2; j++) {
                    mapItems[i - varY1][j - varX1] = (int) (datas[i][j] * 10); // 소수점 첫째 자리까지 살리기 위해 10을 곱해 int로 변환
                    // Keeps tenths of a degree and rounds down to a multiple of 3. For example,
                    // 36.27 becomes 362, then 360. Java's % keeps the sign, so -5 becomes -3.
                    // Readings below 0.3 °C become 0 and are skipped as already visited.
                    mapItems[i - varY1][j - varX1] = mapItems[i - varY1][j - varX1] - mapItems[i - varY1][j - varX1] % 3; // 통합 3을 나눈 나머지 제거
                }
            }

            List<Integer> fullDpsCountList = new ArrayList<>();
            List<Float> largeDpsCountList = new ArrayList<>();
            int fullCount = mapItems.length * mapItems[0].length;

            final int yCenterIndex = mapItems.length / 2;
            final int xCenterIndex = mapItems[0].length / 2;
            float gliderDpsRate = 0;
            // Fills regions along the centre column. rate = region size / window area. In an 80 x
            // 60 window (4800 cells), 0.15 means more than 720 cells and 0.08 means more than 384
            // cells.
            for (int i = 0; i < mapItems.length; i ++) {
                if (mapItems[i][xCenterIndex] != 0) {
                    gliderDpsRate = dfs(i, xCenterIndex, mapItems.length, mapItems[0].length, mapItems[i][xCenterIndex], mapItems) / (float)(fullCount);
                    if (0.15 < gliderDpsRate) {
                        Log.d("UVCApp", String.format("rate가 0.15가 넘었습니다 %f", gliderDpsRate));
                        return false;
                    } else if(0.08 < gliderDpsRate) {
                        Log.d("UVCApp", String.format("rate가 0.8이 넘었습니다 %f", gliderDpsRate));
                        largeDpsCountList.add(gliderDpsRate);
                    }
                }
            }

            // Fills along the centre row. Regions already filled from the centre column are 0 now,
            // so a region crossing both lines is counted only once.
            for (int j = 0; j < mapItems[0].length; j ++ ) {
                if (mapItems[yCenterIndex][j] != 0) {
                    gliderDpsRate = dfs(yCenterIndex, j, mapItems.length, mapItems[0].length, mapItems[yCenterIndex][j], mapItems) / (float)(fullCount);
                    if (0.15 < gliderDpsRate) {
                        Log.d("UVCApp", String.format("rate가 0.15가 넘었습니다 %f", gliderDpsRate));
                        return false;
                    } else if (0.08 < gliderDpsRate) {
                        Log.d("UVCApp", String.format("rate가 0.8이 넘었습니다 %f", gliderDpsRate));
                        largeDpsCountList.add(gliderDpsRate);
                    }
                }
            }

            // 0.08을 넘는 영역이 2개 이상 있으면 얼굴이 아닌 것으로 판별
            Log.d("UVCApp", String.format("fullCount: %d, largeDpsCountList.size(): %d, largeDpsCountList: %s", fullCount,  largeDpsCountList.size(), Arrays.toString(largeDpsCountList.toArray(new Float[]{} ))));
            return (largeDpsCountList.size() < 2);
        } catch (Exception | StackOverflowError e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * ratio 값으로 해당 영역의 최대/최소 값을 측정하는 함수다
     * @param options ratioX1,2, ratioY1,2를 포함하고 있는 맵 파라미터
     * @param promise 결과 반환할 Promise
     */
    @ReactMethod
    public void getMinMaxValueByArea(ReadableMap options, Promise promise) {
        try {
            double ratioX1 = options.getDouble("ratioX1");
            double ratioX2 = options.getDouble("ratioX2");
            double ratioY1 = options.getDouble("ratioY1");
            double ratioY2 = options.getDouble("ratioY2");

            Size currentSize = this.getCameraPixelSize();
            int varX1, varX2, varY1, varY2;
            varX1 = Math.max(0, (int) (ratioX1 * currentSize.getWidth()));
            varX2 = Math.min(currentSize.getWidth() - 1, (int) (ratioX2 * currentSize.getWidth()));
            varY1 = Math.max(0, (int) (ratioY1 * currentSize.getHeight()));
            varY2 = Math.min(currentSize.getHeight() - 1, (int) (ratioY2 * currentSize.getHeight()));
            Pair<Float, Float> minMaxValue = findMinMaxValue(varX1, varX2, varY1, varY2);

            WritableMap result = Arguments.createMap();
            // Rounds to one decimal. For example, 36.47 gives 364.7, which rounds to 365, giving
            // 36.5.
            result.putDouble("minValue", Math.round(minMaxValue.first * 10f) / 10.0);
            result.putDouble("maxValue", Math.round(minMaxValue.second * 10f) / 10.0);
            // The interval comes from the listener, which asks the view manager.
            result.putInt("dataInterval", mListener.getDataInterval());

            promise.resolve(result);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    /**
     * 측정 카메라 재연결을 요청하는 함수
     */
    @ReactMethod
    public void requestReconnect() {
        this.mListener.requestReconnect();
    }

    @ReactMethod
    public void onDestroy() {
        this.mListener.onViewDestroyed();
        Log.d("UVCAppModule", "닫습니다아아아아~~~");
    }

    @NonNull
    @Override
    public String getName() {
        // The name JavaScript uses to reach this module.
        return "UVCApp";
    }
}
