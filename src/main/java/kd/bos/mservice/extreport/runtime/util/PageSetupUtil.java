package kd.bos.mservice.extreport.runtime.util;

import com.dornemex.cosmic.ctrl.print.util.KDPrinterUtils;

import java.awt.Dimension;

import javax.print.attribute.EnumSyntax;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;

public class PageSetupUtil {
    private static final String PAPER_SEPERATOR = "\u0001";
    private static volatile MyMediaSizeName myName;

    private PageSetupUtil() {
    }

    private static MyMediaSizeName getMyName() {
        if (myName == null) {
            synchronized (PageSetupUtil.class) {
                if (myName == null) {
                    myName = new MyMediaSizeName();
                }
            }
        }
        return myName;
    }

    /**
     * 返回所有能取得尺寸的纸张名，以PAPER_SEPERATOR分隔的字符串返回
     *
     * @return
     */
    public static String getAllPaperSizeName() {
        String[] paper = new MyMediaSizeName().getAllPaperName();
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (int i = 0; i < paper.length; i++) {
            if (getPaperSize(paper[i]) != null) {
                if (first) {
                    first = false;
                } else {
                    sb.append(PAPER_SEPERATOR);
                }
                sb.append(paper[i]);
            }
        }
        return sb.toString();
    }

    public static String[] getAllPaperName() {
        return getMyName().getAllPaperName();
    }

    public static EnumSyntax[] getEnumValueTable() {
        return getMyName().getEnumValueTable();
    }

    /**
     * 返回名称为paperName的纸张的（纸张宽，纸张高）尺寸，单位毫米
     *
     * @param paperName
     * @return
     */
    public static Dimension getPaperSize(String paperName) {
        MediaSizeName msn = KDPrinterUtils.getMediaSizeName(paperName);
        if (msn == null) {
            return null;
        }

        MediaSize ms = MediaSize.getMediaSizeForName(msn);
        if (ms == null) {
            return null;
        }
        int w = (int) ms.getX(MediaSize.MM);//以毫米为单位
        int h = (int) ms.getY(MediaSize.MM);
        return new Dimension(w, h);
    }

    //把父类的纸张信息返回
    static final class MyMediaSizeName extends MediaSizeName {
        private static final long serialVersionUID = -7131158539443200479L;

        protected MyMediaSizeName(int value) {
            super(value);
        }

        protected MyMediaSizeName() {
            super(0);
        }

        public String[] getAllPaperName() {
            return super.getStringTable();
        }

        @Override
        public EnumSyntax[] getEnumValueTable() {
            return super.getEnumValueTable();
        }
    }
}
