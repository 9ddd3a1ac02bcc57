/*
 * Renders a chart to a BufferedImage by calling drawing functions in one shared JavaScript
 * runtime. Those functions paint onto mock HTML canvases backed by Java2D Graphics. getInstance
 * builds the runtime once and preloads the script files. drawChartImage then calls into it twice:
 * first to measure the legend, then to draw with the chart and legend areas derived from that
 * measurement.
 */
package kd.bos.mservice.extreport.export.chart;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dornemex.bos.qing.common.jsengine.IJsRtEnv;
import com.dornemex.bos.qing.common.jsengine.JsEngineFactory;
import com.dornemex.bos.qing.common.jsengine.exception.JavaScriptException;
import com.dornemex.bos.qing.common.jsengine.mock.Canvas;
import com.dornemex.bos.qing.common.jsengine.mock.Context2D;
import com.dornemex.bos.qing.common.jsengine.mock.Document;
import com.dornemex.bos.qing.common.jsengine.model.rhino.QingScriptableObject;
import com.dornemex.cosmic.ctrl.common.util.ColorUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jdk.nashorn.api.scripting.ScriptObjectMirror;

import kd.bos.mservice.extreport.runtime.util.ExportChartUtil;

public class JsDrawChart {
    /**
     * The field is volatile so that the double-checked lock in getInstance never lets another
     * thread see a partly constructed instance.
     */
    private static volatile JsDrawChart instance = null;

    /**
     * js运行环境，简称js runtime，下称rt
     */
    private IJsRtEnv jsRtEnv;

    /**
     * Throws JavaScriptException if the engine or a preloaded script fails. The scripts are passed
     * in their required load order, so later files can use functions defined by earlier ones.
     */
    private JsDrawChart() throws JavaScriptException {
        /*
         * 1、预先放入JS环境的对象；
         * 2、预先运行的js文件（用来定义js函数），按下列顺序加载
         */
        Map<String, Object> prePutObjects = new HashMap<String, Object>();
        prePutObjects.put("com", new QingScriptableObject());
        prePutObjects.put("document", new Document());
        jsRtEnv = JsEngineFactory.createJsEngine(prePutObjects, new String[] { "/kd/bos/mservice/extreport/export/chart/js/qing-common.js",
                "/kd/bos/mservice/extreport/export/chart/js/chart-model.js", "/kd/bos/mservice/extreport/export/chart/js/mock.js",
                "/kd/bos/mservice/extreport/export/chart/js/chart-render.js", "/kd/bos/mservice/extreport/export/chart/js/chart-common.js",
                "/kd/bos/mservice/extreport/export/chart/js/chart-draw.js" });
    }

    /*
     * 单例模式（双重检查锁）
     */
    public static JsDrawChart getInstance() throws JavaScriptException {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each building an engine.
        if (instance == null) {
            synchronized (JsDrawChart.class) {
                if (instance == null) {
                    instance = new JsDrawChart();
                }
            }
        }
        return instance;
    }

    private Context2D createContext2D(Graphics jdkGraphics, int canvasWidth, int canvasHeight) {
        Canvas htmlCanvas = new Canvas();
        htmlCanvas.width = canvasWidth;
        htmlCanvas.height = canvasHeight;
        htmlCanvas.setJdkGraphics(jdkGraphics);
        Context2D context2d = htmlCanvas.getContext2D();
        return context2d;
    }

    private Object executeFunction(String function, Object... args) {
        return jsRtEnv.executeFunction(function, args);
    }

    /**
     * @param function
     *            执行的函数名
     * @param chartJson
     *            传入的图表json
     * @param width
     *            宽度
     * @param height
     *            高度
     * @param chartType
     *            chart 类型
     * @return 绘制的图片
     */
    public BufferedImage drawChartImage(String function, String chartJson, int width, int height, String chartType) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
        JsonObject jsonElement = JsonParser.parseString(chartJson).getAsJsonObject();
        JsonObject styles = jsonElement.getAsJsonObject("styles");

        // chartJson must be a JSON object that holds styles.background as a string. That colour
        // fills the outer image and also the chart and legend images created below.
        Color bgColor = ColorUtil.parseColor(styles.getAsJsonPrimitive("background").getAsString());
        Graphics2D imageGraphics = ExportChartUtil.getGraphics(image, width, height, bgColor);
        Context2D imageCtx = createContext2D(imageGraphics, width, height);

        // 两次js调用共用同一参数数组，后四项在计算图例后填入
        Object[] jsParams = new Object[7];
        jsParams[0] = imageCtx;
        jsParams[1] = chartJson;
        jsParams[2] = chartType;

        // 额外计算图例宽高
        ScriptObjectMirror mirror = (ScriptObjectMirror) executeFunction("calcQingChartLegendProportion", jsParams);
        // The measuring call sees slots 3 to 6 still null. It returns a script array whose items
        // "0" and "1" are the legend width and height, parsed as doubles and truncated, so 120.7
        // becomes 120.
        int legendWidth = (int) Double.parseDouble(String.valueOf(mirror.get("0")));
        int legendHeight = (int) Double.parseDouble(String.valueOf(mirror.get("1")));
        List<Integer> margins = ExportChartUtil.getChartResizeMargin(chartJson, styles);

        // 重新设置额外的宽高给图表绘制
        int chartWidth = width - margins.get(2) - margins.get(3) - legendWidth;
        // Margin indexes 0 and 1 come off the height, and 2 and 3 come off the width. For an
        // 800x600 image with margins [10,10,20,20] and a 100x0 legend, the chart area is 660x580.
        // A result of zero or less makes the BufferedImage constructor throw
        // IllegalArgumentException.
        int chartHeight = height - margins.get(0) - margins.get(1) - legendHeight;

        BufferedImage chartImage = new BufferedImage(chartWidth, chartHeight, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D chartGraphics = ExportChartUtil.getGraphics(chartImage, chartWidth, chartHeight, bgColor);
        Context2D chartCtx = createContext2D(chartGraphics, chartWidth, chartHeight);
        BufferedImage legendImage = null;
        Context2D legendCtx = null;
        // A legend image is made only when one dimension is non-zero. A zero dimension takes the
        // chart's value, so in the example above the legend becomes 100x580.
        if ((legendWidth != 0) || (legendHeight != 0)) {
            legendWidth = legendWidth == 0 ? chartWidth : legendWidth;
            legendHeight = legendHeight == 0 ? chartHeight : legendHeight;
            legendImage = new BufferedImage(legendWidth, legendHeight, BufferedImage.TYPE_4BYTE_ABGR);
            Graphics2D legendGraphics = ExportChartUtil.getGraphics(legendImage, legendWidth, legendHeight, bgColor);
            legendCtx = createContext2D(legendGraphics, legendWidth, legendHeight);
        }

        jsParams[3] = chartImage;
        jsParams[4] = chartCtx;
        jsParams[5] = legendImage;
        jsParams[6] = legendCtx;
        // The second call reuses the same array, now filled with the chart and legend images and
        // contexts. Only the outer image is returned.
        executeFunction(function, jsParams);
        return image;
    }

    private String[] listToArray(List<String> stringList) {
        if (stringList == null) {
            return null;
        }
        String[] arrString = new String[stringList.size()];
        for (int i = 0; i < stringList.size(); i++) {
            arrString[i] = stringList.get(i);
        }
        return arrString;
    }

}
