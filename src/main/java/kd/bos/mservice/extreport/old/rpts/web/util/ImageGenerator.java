/*
 * Turns sheet content that cannot be exported as plain cell text, either a cell's split (diagonal)
 * header or a floating embed object, into image files in temporary EXPORT storage and returns the
 * stored file name. createAndPersistImage picks the path by target type. Split headers are sized
 * from the sheet's column and row spans, summed over a merge block when there is one, then painted
 * by a background renderer and a split-text renderer. Embedded images with raw data are copied
 * byte for byte, and other embed objects are painted onto a canvas the size of their bounds.
 */
package kd.bos.mservice.extreport.old.rpts.web.util;

import com.dornemex.bos.qing.filesystem.manager.CopyWriteCall;
import com.dornemex.bos.qing.filesystem.manager.FileFactory;
import com.dornemex.bos.qing.filesystem.manager.ImageWriteCall;
import com.dornemex.bos.qing.filesystem.manager.api.IQingFile;
import com.dornemex.bos.qing.filesystem.manager.model.QingTempFileType;
import com.dornemex.cosmic.ctrl.ext.ui.wizards.pic.ImageUtils;
import com.dornemex.cosmic.ctrl.kdf.util.render.CellBackgroundRender;
import com.dornemex.cosmic.ctrl.kdf.util.render.splitrectangle.ISplitRectInfo;
import com.dornemex.cosmic.ctrl.kdf.util.render.splitrectangle.SplitRectTextRender;
import com.dornemex.cosmic.ctrl.kds.model.struct.Cell;
import com.dornemex.cosmic.ctrl.kds.model.struct.CellBlock;
import com.dornemex.cosmic.ctrl.kds.model.struct.Sheet;
import com.dornemex.cosmic.ctrl.kds.model.struct.SortedAttributeSpanArray;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.EmbedObject;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.flashchart.FlashChart;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.image.EmbedImage;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.image.IImageModel;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import kd.bos.mservice.extreport.old.rpts.tobi.man.SheetImpl;

/**
 * 格式设计器导出时候的图片生成
 */
public class ImageGenerator {
	
	private static final String DIAGONAL_PREFIX = "diagonal_";
	private static final String EMBED_PREFIX = "embed_";
	
	/**
	 * Only static helpers are exposed, so instances are never created.
	 */
	private ImageGenerator(){
		
	}
	
	/**
	 * 针对Cell的分隔对象类型 {@link ISplitRectInfo}、浮动图片类型{@link EmbedObject}生成和回存图片
	 */
	public static String createAndPersistImage(Sheet sheet, Object target, Cell cell,SheetImpl sheetModel){
		BufferedImage image = null;
		// A split header is rendered at the cell's own size; cell is needed because the size and
		// style come from it.
		if(target instanceof ISplitRectInfo){
			image = generateImageForDiagonalHeader(sheet,(ISplitRectInfo)target,cell);
		} else if(target instanceof EmbedObject){
			// Embedded images that already hold an image are stored as their original bytes,
			// keeping their format instead of re-encoding to PNG; an IOException from getImage
			// falls through to repainting below.
			if(target instanceof EmbedImage){
				EmbedImage ei = (EmbedImage)target;
				try {
					if(ei.getImage()!=null){
						return createImageForAnyTypeImage((EmbedImage)target, sheetModel);
					}
				} catch (IOException e) {}
			}
			// Non-image embeds, and embed images without an image, are painted through their own
			// paint routine.
			image = generateImageForEmbedLayer(sheet,(EmbedObject)target);
		} else{
			// Any other target produces no file and the empty string.
			return "";
		}
		
		// Painted images are encoded as PNG into a new EXPORT temp file, whose name is the result.
		IQingFile qingFile = FileFactory.newTempFile(QingTempFileType.EXPORT);
		try {
			qingFile.write(new ImageWriteCall(image, "png"), true);
		} catch (IOException e) {
			// A failed write returns null, unlike the empty string returned for unsupported
			// targets.
			return null;
		}
		return qingFile.getName();
	}
	
	
	
	private static BufferedImage generateImageForDiagonalHeader(Sheet sheet, ISplitRectInfo splitRectInfo, Cell cell){
		if(cell == null || splitRectInfo == null){
			return null;
		}
		
		int row = cell.getRow();
		int col = cell.getCol();
		
		int height = 0;
		int width = 0;
		
		CellBlock mergeBlock = cell.getMerge(true);
		SortedAttributeSpanArray colSpans = sheet.getColSpans();
		SortedAttributeSpanArray rowSpans = sheet.getRowSpans();
		
		// Width comes from the column spans at the cell's column and height from the row spans at
		// its row; with a merge block both become sums over the block.
		width = getCellWidthOrHeight(sheet, colSpans, true, col, mergeBlock);
		height = getCellWidthOrHeight(sheet, rowSpans, false, row, mergeBlock);
		
		// BufferedImage rejects non-positive dimensions, so a zero-sized cell such as one in a row
		// of length 0 yields null instead.
		if(height<=0||width<=0){
			return null;
		}
		
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		SplitRectTextRender render = new SplitRectTextRender();
		CellBackgroundRender backgroundRender = new CellBackgroundRender();
		Rectangle cellShape = new Rectangle(width,height);
		// The background is drawn first so the split lines and texts from the second renderer sit
		// on top; both share the same rectangle at origin 0,0.
		backgroundRender.draw(image.getGraphics(), cellShape, cell, cell.getStyle());
		render.draw(image.getGraphics(), cellShape, splitRectInfo, cell.getStyle());
		
		return image;
	}
	
	
	/**
	 * A merge block overrides pos entirely; otherwise pos is looked up in spans. Example: column 4
	 * with no span entry and a default width of 72 returns 72.
	 */
	private static int getCellWidthOrHeight(Sheet sheet,SortedAttributeSpanArray spans,boolean gettingWidth,int pos,CellBlock mergedBlock) {

		int length = 0;
		int defaultLength = 0;
		if(gettingWidth){
			defaultLength = sheet.getOriginalDefColWidth();
		} else{
			defaultLength = sheet.getOriginalDefRowHeight();
		}

		if(mergedBlock!=null){
			 length = getMergedBlockWidthOrHeight(sheet, spans, mergedBlock, gettingWidth);
			 return length;
		}

		if(spans==null||spans.size()==0){
			length = defaultLength;
		}else{
			int index = spans.searchSpan(pos);
			// A negative search result means the position has no explicit size.
			if(index<0){//如果该列或该行的列宽或行高不存在，则取默认列宽或行高
				length = defaultLength;
			}else{
				SortedAttributeSpanArray.AttributeSpan span = spans.getAttributeSpan(index);
				length = span.getLength();
			}
		}

		return length;
	}
	
	
	/**
	 * 获取合并单元的区域的宽度或高度
	 */
	private static int getMergedBlockWidthOrHeight(Sheet sheet,SortedAttributeSpanArray spans,CellBlock mergedBlock ,boolean gettingWidth){
		// Returns -1 for a missing sheet, which the caller's size check treats as unusable.
		if(sheet==null){
			return -1;
		}
		
		int row = mergedBlock.getRow();
		int row2 = mergedBlock.getRow2();
		int col = mergedBlock.getCol();
		int col2 = mergedBlock.getCol2();
		
		int length = 0;
		if (gettingWidth) {
			// Bounds are inclusive, and each call passes a null block so it takes the
			// single-position lookup without recursing. Example: merged columns 2..4 with widths
			// 80, 72 (default) and 100 give 252.
			for (int i = col;i <= col2;i++) {
				length += getCellWidthOrHeight(sheet, spans, gettingWidth, i, null);
			}
		}else{
			for (int i = row;i <= row2;i++) {
				length += getCellWidthOrHeight(sheet, spans, gettingWidth, i, null);
			}
		}
		return length;
	}
	
	//将图片模型中的原始数据直接写入临时文件，返回文件名
	private static String createImageForAnyTypeImage(EmbedImage embedImage, SheetImpl sheetModel) {
		String result = "";
		
		IImageModel model = embedImage.getModel();
		if(model != null){
			try {
				byte[] data = model.getImageData();
				
				// Without raw data nothing is written and the empty string is returned.
				if(data == null){
					return result;
				}
				
				ImageUtils.retrieveImageType(data);
				
				IQingFile qingFile = FileFactory.newTempFile(QingTempFileType.EXPORT);
				try {
					// The bytes are copied unchanged into the temp file; a write failure returns
					// null.
					qingFile.write(new CopyWriteCall(new ByteArrayInputStream(data), true), true);
				} catch (IOException e) {
					return null;
				}
				return qingFile.getName();
			} catch (IOException e) {
				embedImage.getModel().dispose();
			}
		}
		
		return result;
	}
	
	
	private static BufferedImage generateImageForEmbedLayer(Sheet sheet, EmbedObject embedObject){
		if(sheet == null|| embedObject == null){
			return null;
		}
		Rectangle rect = embedObject.getBounds();
		double  width = rect.getWidth();
		double  height = rect.getHeight();
		int x = rect.x;
		int y = rect.y;
		// The canvas is one pixel larger on each axis than the bounds, so a 100x40 object gets
		// 101x41, leaving room for strokes drawn on the right and bottom edges.
		BufferedImage image = new BufferedImage((int) width+1, (int) height+1, BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.getGraphics();
		// Translating by the bounds' origin makes sheet-coordinate painting land at the canvas
		// origin; an object at (300,120) is drawn starting at (0,0).
		g.translate(-x, -y);
		if(!(embedObject instanceof FlashChart)){
			embedObject.paintData(g);
		} else{
			FlashChart chart = (FlashChart)embedObject;
			chart.getModel().getXml();
		}
		
		return image;
	}
	
}
