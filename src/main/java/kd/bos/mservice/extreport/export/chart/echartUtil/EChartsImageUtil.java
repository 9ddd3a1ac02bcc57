/*
 * Turns an ECharts option script into a BufferedImage by running it through an external Node
 * executable and rasterizing the SVG it prints. getEChartBufferImage rewrites the option text and
 * writes it into a chart.js template. It places the result in a fresh temporary directory beside
 * copies of the bundled echarts.min.js and numberformat.js, then hands the file to executeCommand.
 * executeCommand reads the process output up to the closing svg line, shifts y coordinates, and
 * passes the text to convertSvg2Png for Batik's PNG transcoder. Failures are logged and yield
 * null.
 */
package kd.bos.mservice.extreport.export.chart.echartUtil;

import com.dornemex.cosmic.ctrl.common.util.FileUtil;
import com.dornemex.cosmic.ctrl.common.util.StringUtil;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.apache.log4j.Logger;

public class EChartsImageUtil {

    private static final Logger log = Logger.getLogger(EChartsImageUtil.class);

    public static BufferedImage getEChartBufferImage(String option, int width, int height,
                                                     String nodePath) {
        try {
            FileWriter fw = null;
            InputStream is = null;

            String TEMPORARY_PATH = System.getProperty("java.io.tmpdir");
            String customDirPrefix = "export_chart";
            String chartFilePrefix = "chartInfo";
            String customFileSuffix = ".js";
            //正则表达式规则
            String pattern = "\\$.*?;";
            // The lazy .*? ends each match at the first semicolon. So "$('#a').hide(); x=1;"
            // becomes a newline followed by " x=1;".
            Pattern regex = Pattern.compile(pattern);
            Matcher matcher = regex.matcher(option);
            //将以 $ 开头、以 ; 结尾的语句替换为换行
            option = matcher.replaceAll("\n");
            // The resize handler assignment becomes a plain variable. Width and height get fixed
            // pixel values placed in front of the rest of the original expression, so "var width =
            // (" starts "var width = 800;".
            option = option.replace("window.onresize = ", "var a =");
            option = option.replace("var width = (", "var width = " + width + ";");
            option = option.replace("var height = (", "var height = " + height + ";");

            File temporaryDirFile = null;
            File chartInfoJs = null;
            File echartsJs = null;
            File numberFormatJs = null;
            try {
                /*
                 * 先在TEMPORARY_PATH位置创建临时目录，然后在此目录创建echarts.min.js和numberformat.js，
                 * 以及chartInfo前缀、.js后缀的chartInfo文件
                 */
                temporaryDirFile = FileUtil.createTemporaryFile(true, TEMPORARY_PATH, customDirPrefix, "");
                chartInfoJs = FileUtil.createTemporaryFile(false, temporaryDirFile.getPath(), chartFilePrefix, customFileSuffix);
                // The library copies get fixed names inside the new directory, while the generated
                // script gets a generated name with the .js suffix.
                echartsJs = new File(temporaryDirFile.getPath() + File.separator + "echarts.min.js");
                numberFormatJs = new File(temporaryDirFile.getPath() + File.separator + "numberformat.js");
                // 创建失败只记录日志，随后仍会写入文件
                if (!echartsJs.createNewFile() | !numberFormatJs.createNewFile()) {
                    log.info("导出echart时，创建临时文件文件失败");
                }
                // writeFile logs its own errors, so a missing resource leaves that copy empty
                // instead of stopping the export.
                writeFile("echarts.min.js", echartsJs);
                writeFile("numberformat.js", numberFormatJs);
                //------------临时js文件已经创建完成！---------------------
                is = EChartsImageUtil.class.getResourceAsStream("chart.js");
                BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line = null;
                StringBuilder sb = new StringBuilder();
                while ((line = br.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                String data = sb.toString();
                // String.replace swaps every literal occurrence of each template placeholder.
                // chart_option receives the rewritten option text.
                data = data.replace("chart_width", String.valueOf(width));
                data = data.replace("chart_height", String.valueOf(height));
                data = data.replace("chart_option", option);

                //将加工后的js内容写入到chartInfoJs文件中
                fw = new FileWriter(chartInfoJs);
                fw.write(data);
                fw.flush();
                // The image is returned before the finally block runs, so the directory and all
                // three files are deleted on success and on failure alike.
                return executeCommand(chartInfoJs.getPath(), nodePath);
            } catch (Exception e) {
                log.error("err: ", e);
            } finally {
                if (is != null) {
                    is.close();
                }
                if (fw != null) {
                    fw.close();
                }
                if (temporaryDirFile != null) {
                    FileUtil.deleteFile(temporaryDirFile);
                }
                if (chartInfoJs != null) {
                    FileUtil.deleteFile(chartInfoJs);
                }
                if (echartsJs != null) {
                    FileUtil.deleteFile(echartsJs);
                }
                if (numberFormatJs != null) {
                    FileUtil.deleteFile(numberFormatJs);
                }

            }
        } catch (Exception e) {
            // Catches what the inner block lets through, such as a null option or a failing close
            // or delete. The caller then gets null.
            log.error("err: ", e);
        }
        return null;
    }

    private static BufferedImage executeCommand(String path, String nodePath)
            throws IOException, TranscoderException {
        Process process = null;
        BufferedReader reader = null;
        StringBuilder chartAvg = new StringBuilder();
        try {
            // 调用外部程序
            final String[] cmd = new String[]{nodePath, path};
            // exec with an array runs Node directly, with the script path as its only argument and
            // no shell involved.
            process = Runtime.getRuntime().exec(cmd);
            //取得命令结果的输出流
            reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
            String line = "";
            //正则表达式规则
            String pattern = " y=\"\\d+";
            while ((line = reader.readLine()) != null) {
                // A line reading exactly Error makes the next line the exception message. The
                // catch below logs it and returns null.
                if ("Error".equals(line)) {
                    throw new RuntimeException(reader.readLine());
                }
                Pattern regex = Pattern.compile(pattern);
                Matcher matcher = regex.matcher(line);
                while (matcher.find()) {
                    // substring(4) drops the leading space, y, = and quote, leaving the digits. A
                    // value of 0 ends the scan of that line. Otherwise every y attribute on the
                    // line is rewritten to y+4 when y is below 10 and to y+8 otherwise, so 6
                    // becomes 10 and 20 becomes 28.
                    int y = (int) Double.parseDouble(matcher.group(0).substring(4));
                    if (y == 0) {
                        break;
                    } else {
                        //替换坐标位置
                        if (y < 10) {
                            line = line.replaceAll(" y=\"\\d+\"", " y=\"" + (y + 4) + "\"");
                        } else {
                            line = line.replaceAll(" y=\"\\d+\"", " y=\"" + (y + 8) + "\"");
                        }
                    }
                }
                // Lines are joined without separators. Reading stops after a line that is exactly
                // </svg>, so later output is ignored, and the process is destroyed in finally.
                chartAvg.append(line);
                if ("</svg>".equals(line)) {
                    break;
                }
            }
        } catch (Exception e) {
            log.error("err: ", e);
            return null;
        } finally {
            if (reader != null) {
                reader.close();
            }
            if (process != null) {
                process.destroy();
            }
        }
        return convertSvg2Png(chartAvg.toString());
    }

    private static BufferedImage convertSvg2Png(String svgText) throws IOException, TranscoderException {
        ByteArrayInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        BufferedImage image = null;
        try {
            // The transcoder writes PNG bytes to memory, and ImageIO decodes them back into an
            // image. On an exception, image is still null and is returned as such.
            inputStream = new ByteArrayInputStream(svgText.getBytes());
            TranscoderInput input = new TranscoderInput(inputStream);
            outputStream = new ByteArrayOutputStream();
            TranscoderOutput output = new TranscoderOutput(outputStream);
            PNGTranscoder transcoder = new PNGTranscoder();
            transcoder.transcode(input, output);
            byte[] imageData = outputStream.toByteArray();
            image = ImageIO.read(new ByteArrayInputStream(imageData));
        } catch (Exception e) {
            log.error("err:", e);
            return image;
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
        return image;
    }

    public static String getNodePath() {
        // Searches a fixed tree under the filesystem root first. If that search returns an empty
        // string, it searches var/data/node under the root instead. The result is meant as the
        // nodePath argument of getEChartBufferImage.
        File fDir = new File(File.separator);
        String nodePath = "qingdata" + File.separator + "level1" + File.separator + "BucketGroup1" + File.separator + "level1" + File.separator + "BucketGroup1" + File.separator + "node";
        String nodePath1 = "var" + File.separator + "data" + File.separator + "node";
        File baseDir1 = new File(fDir, nodePath);
        File baseDir2 = new File(fDir, nodePath1);
        String node = FileUtil.searchFile(baseDir1, "node");
        if (StringUtil.isEmptyString(node)) {
            return FileUtil.searchFile(baseDir2, "node");
        }
        return node;
    }

    private static void writeFile(String resName, File jsFile) throws IOException {
        // Copies a class-path resource that sits beside this class into jsFile line by line,
        // ending each line with \n. Read and write errors are logged rather than thrown, though
        // closing can still throw IOException.
        InputStream is = null;
        FileWriter fw = null;
        try {
            is = EChartsImageUtil.class.getResourceAsStream(resName);
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line = null;
            StringBuilder sb = new StringBuilder();
            while ((line = br.readLine()) != null) {
                sb.append(line).append("\n");
            }
            String content = sb.toString();
            fw = new FileWriter(jsFile);
            fw.write(content);
            fw.flush();
        } catch (Exception e) {
            log.error("写入js文件错误", e);
        } finally {
            if (is != null) {
                is.close();
            }
            if (fw != null) {
                fw.close();
            }
        }
    }


}
