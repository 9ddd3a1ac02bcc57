/*
 * Prepares a workbook for export by turning each embedded object into an image, and offers helpers
 * for canvases, chart margins and PDF rasterising. replantEmbedments walks every sheet's embed
 * layer and caches a bitmap for each object according to its type. Flash charts get a blank image,
 * and ECharts are rendered through the configured node path. Qing charts go through ChartDrawable,
 * and sub-reports are exported to PDF, which pdfToImage draws onto a getGraphics canvas. Failures
 * are logged per object and never stop the loop.
 */
package kd.bos.mservice.extreport.runtime.util;

import com.google.gson.JsonObject;
import com.dornemex.cosmic.ctrl.common.util.StringUtil;
import com.dornemex.cosmic.ctrl.kds.model.struct.Book;
import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.EmbedObject;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.EmbedhLayer;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.echarts.EChart;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.flashchart.FlashChart;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.flashchart.FlashChartModel;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.flashchart.FlashChartType;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.qingcharts.QingChart;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.qingcharts.QingChartFactory;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.qingcharts.chart.AbstractQingChart;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.subrpt.SubReportEmbed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.export.chart.echartUtil.EChartsImageUtil;
import kd.bos.mservice.extreport.export.chart.renderer.ChartDrawable;
import kd.bos.mservice.extreport.export.chart.renderer.IChartDrawable;
import kd.bos.mservice.extreport.runtime.domain.ExportDomain;

import org.apache.log4j.Logger;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

public class ExportChartUtil {
    private static final Logger log = Logger.getLogger(ExportChartUtil.class);

    /**
     * 导出前为嵌入对象（图表、子报表）生成缓存图片
     *
     * @param srcBook
     * @param isSubReport
     */
    public static void replantEmbedments(Book srcBook, boolean isSubReport) {
        // Sheets are visited in index order; a sheet whose embed layer is null has nothing to
        // render and is skipped.
        int sheetCount = srcBook.getSheetCount();
        for (int sh = 0; sh < sheetCount; sh++) {
            Sheet sheet = srcBook.getSheet(sh);
            EmbedhLayer layer = sheet.getEmbedments(false);
            if (layer != null) {
                for (int i = 0; i < layer.size(); i++) {
                    EmbedObject eo = layer.getEmbed(i);
                    int width = eo.getWidth();
                    int height = eo.getHeight();
                    // Flash charts are not drawn: they get a blank 400 by 400 RGB image,
                    // independent of the embed's width and height.
                    if (eo instanceof FlashChart) {
                        ((FlashChart) eo).setCachedImg(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB));
                    } else if (eo instanceof EChart) {
                        String nodePath = EChartsImageUtil.getNodePath();
                        // Without a node path no EChart can be rendered, so the object is skipped
                        // with an info log and gets no new cached image; a null image from the
                        // renderer below skips it the same way.
                        if (StringUtil.isEmptyString(nodePath)) {
                            log.info(MserviceRptMessages.getMLS("nodeEnvironmentNotConfiguredOrConfiguredIncorrectlyCannotExportEChart", "未配置node环境或node环境配置错误，无法导出EChart图表"));
                            continue;
                        } else {
                            BufferedImage bufferImage;
                            try {
                                FlashChartModel flashChartModel = ((EChart) eo).getModel();
                                bufferImage = EChartsImageUtil.getEChartBufferImage(((EChart) eo).getLastExecutedScript(), width, height, nodePath);
                                if (bufferImage == null) continue;
                                Graphics g = bufferImage.getGraphics();
                                // The border alpha is read as a percentage: 40 becomes 40 / 100 =
                                // 0.4f, a black frame at 40 percent opacity. The cast to float
                                // before dividing keeps the fraction instead of an integer 0.
                                Float borderAlpha = (float) flashChartModel.getBean().getBorderAlpha().getIntegerValue() / 100;
                                g.setColor(new Color(0.0f, 0.0f, 0.0f, borderAlpha));
                                // Width minus one and height minus one keep the one-pixel frame
                                // inside the bitmap, since drawRect covers x from 0 to width - 1
                                // inclusive.
                                g.drawRect(0, 0, width - 1, height - 1);
                            } catch (Exception e) {
                                // Any failure while rendering or framing swaps in the chart's
                                // error image, so the export still shows a placeholder.
                                log.error("export EChart error:", e);
                                bufferImage = ((EChart) eo).getErrorImage();
                            }
                            ((EChart) eo).setCachedImg(bufferImage);
                        }
                    } else if (eo instanceof QingChart) {
                        try {
                            FlashChartModel model = ((QingChart) eo).getModel();
                            FlashChartType chartType = model.getChartType();
                            // The factory maps the chart type to a chart builder; a null result
                            // means the type is unsupported and the object is skipped after an
                            // error log.
                            AbstractQingChart qingChart = QingChartFactory.getQingChart(chartType);
                            if (null != qingChart) {
                                // Snap mode is turned on before assembleChart reads the model; the
                                // assembled chart's toString output is what the renderer draws at
                                // the embed's size.
                                model.getDataNode().enableSnap(true);
                                qingChart = qingChart.assembleChart(model);
                                //渲染图片
                                IChartDrawable renderer = new ChartDrawable(chartType);
                                ((QingChart) eo).setCachedImg(renderer.drawChartImage(qingChart.toString(), width, height));
                            } else {
                                log.error(MserviceRptMessages.getMLS("chartTypeNotFound", "找不到该类型图表"));
                                continue;
                            }
                        } catch (Exception e) {
                            // Unlike the EChart branch, a failure here only logs; no error image
                            // is set.
                            log.error("EXPORT QINGCHART ERROR: ", e);
                        }
                    } else if (!isSubReport && eo instanceof SubReportEmbed) { // 不能处理子报表的子报表
                        try {
                            SubReportEmbed embed = (SubReportEmbed) eo;
                            Book book = embed.getSubReportInfo().getBook();
                            // The recursive call passes true, so sub-reports inside this
                            // sub-report are not expanded and the depth stays at one level.
                            replantEmbedments(book, true);
                            // The sub-report book, with its own embeds already cached, is exported
                            // to a PDF file and rasterised to the embed's size.
                            File pdf = new ExportDomain().exportBookToPDF(book, null, true);
                            embed.setImage(pdfToImage(pdf, width, height));
                        } catch (Exception e) {
                            log.error("EXPORT SUBREPORTEMBED ERROR");
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a Graphics2D over the image with anti-aliasing on, the given background, a white
     * drawing colour and a bold 12-point font. The width by height area is first cleared to the
     * background colour, because clearRect uses the background and not the drawing colour.
     */
    public static Graphics2D getGraphics(BufferedImage image, int width, int height, Color bgColor) {
        Graphics2D mainGraphics = (Graphics2D) image.getGraphics();
        mainGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        mainGraphics.setBackground(bgColor);
        mainGraphics.setColor(new Color(255, 255, 255));
        mainGraphics.clearRect(0, 0, width, height);
        // 设置字体
        Font f = new Font("微软雅黑", Font.BOLD, 12);
        mainGraphics.setFont(f);
        return mainGraphics;
    }

    /**
     * 获取图表边距
     *
     * @param chartJson
     * @param styles
     * @return
     */
    public static List<Integer> getChartResizeMargin(String chartJson, JsonObject styles) {
        // Returns four values in the order top, bottom, left, right. Each style value is read as a
        // string, parsed as a double and truncated, so "12.7" gives 12 and "-3.5" gives -3. A
        // missing key makes getAsJsonPrimitive return null, and the call then fails with a
        // NullPointerException.
        List<Integer> margins = new ArrayList<>(4);
        Integer topMargin = (int) Double.parseDouble(styles.getAsJsonPrimitive("topMargin").getAsString());
        Integer bottomMargin = (int) Double.parseDouble(styles.getAsJsonPrimitive("bottomMargin").getAsString());
        Integer leftMargin = (int) Double.parseDouble(styles.getAsJsonPrimitive("leftMargin").getAsString());
        Integer rightMargin = (int) Double.parseDouble(styles.getAsJsonPrimitive("rightMargin").getAsString());
        margins.add(topMargin);
        margins.add(bottomMargin);
        margins.add(leftMargin);
        margins.add(rightMargin);
        return margins;
    }

    /**
     * pdf转image
     *
     * @param file
     * @param width
     * @param height
     * @return
     * @throws IOException
     */
    public static BufferedImage pdfToImage(File file, int width, int height) throws IOException {
        BufferedImage image = null;
        PDDocument pdfDocument = null;
        // The result is a width by height canvas with an alpha channel on a white background, so a
        // PDF with no pages, or one that fails to load, still yields a blank white image.
        BufferedImage bufferedImage = new BufferedImage(width, height,
                BufferedImage.TYPE_4BYTE_ABGR);
        Graphics imageGraphics = getGraphics(bufferedImage, width, height, Color.WHITE);
        // Each rendered page is placed on the canvas as a tile of this pixel size.
        int paperHeight = 1093;
        int paperWidth = 772;
        try {
            pdfDocument = PDDocument.load(file);
            PDFRenderer pdfRenderer = new PDFRenderer(pdfDocument);
            // Ceiling division gives the tile grid. Width 1500 and height 1000 give widthMul =
            // 1500 / 772 + 1 = 2 and heightMul = 1000 / 1093 + 1 = 1.
            int heightMul = height % paperHeight != 0 ? height / paperHeight + 1 : height / paperHeight;
            int widthMul = width % paperWidth != 0 ? width / paperWidth + 1 : width / paperWidth;
            int indexWidth = 0;
            int indexHeight = 0;
            for (int i = 0; i < pdfDocument.getNumberOfPages(); i++) {
                // Page 0 lands at the top-left corner. If the grid is one tile, the method returns
                // right after it; otherwise the next slot is to the right, or below when there is
                // a single column.
                if (image == null) {
                    image = pdfRenderer.renderImageWithDPI(i, 96, ImageType.RGB);
                    imageGraphics.drawImage(image, 0, 0, null);
                    if (heightMul == 1 && widthMul == 1) {
                        return bufferedImage;
                    } else {
                        if (widthMul == 1) {
                            indexHeight = 1;
                        } else {
                            indexWidth = 1;
                        }
                    }
                } else {
                    image = pdfRenderer.renderImageWithDPI(i, 96, ImageType.RGB);
                    // Tracing 1500 by 1000: page 1 is drawn at (772, 0). indexWidth 1 is not below
                    // widthMul - 1 = 1, and indexHeight 0 does not exceed heightMul 1, so the next
                    // slot is column 0 of row 1.
                    imageGraphics.drawImage(image, indexWidth * paperWidth, indexHeight * paperHeight, null);
                    if (indexWidth < widthMul - 1) {
                        indexWidth++;
                    } else {
                        if (indexHeight > heightMul) {
                            return bufferedImage;
                        } else {
                            indexHeight++;
                            indexWidth = 0;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A load or render failure is logged, and the canvas as drawn so far is returned.
            log.error("PDF TO IMAGE ERROR: ", e);
        } finally {
            // The document is closed on every path, including the early returns; an IOException
            // from close propagates to the caller.
            if (pdfDocument != null) {
                pdfDocument.close();
            }
        }
        return bufferedImage;
    }
}
