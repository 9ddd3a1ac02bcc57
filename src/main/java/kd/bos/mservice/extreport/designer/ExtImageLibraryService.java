/*
 * Serves the report designer's image library. It builds a folder tree of image categories, lists
 * categories and the images in a category (with thumbnails), and loads image bytes by full path,
 * file name or reference uid. The container injects the context, transaction and executor through
 * the three setters, and these must come before any other call, because the lazy getters copy them
 * into the domain and DAO on first use. Most failures are wrapped in ExtImageLibException;
 * getSubSystemTree instead declares QingImglibException.
 */
package kd.bos.mservice.extreport.designer;

import com.dornemex.bos.datawizard.edd.ctrlreport.imagelibrary.exception.ExtImageLibException;
import com.dornemex.bos.datawizard.edd.ctrlreport.imagelibrary.model.ExtImageCategory;
import com.dornemex.bos.datawizard.edd.ctrlreport.imagelibrary.model.ExtImageModel;
import com.dornemex.bos.qing.common.context.IQingContextable;
import com.dornemex.bos.qing.common.context.QingContext;
import com.dornemex.bos.qing.common.dao.IDBAccessable;
import com.dornemex.bos.qing.common.dao.IDBExcuter;
import com.dornemex.bos.qing.common.dao.ITransactionManagement;
import com.dornemex.bos.qing.common.ref.model.PathModel;
import com.dornemex.bos.qing.imagelibrary.dao.ImageLibraryDao;
import com.dornemex.bos.qing.imagelibrary.exception.ImageNotFoundException;
import com.dornemex.bos.qing.imagelibrary.exception.QingImglibException;
import com.dornemex.bos.qing.imagelibrary.model.ImageCategory;
import com.dornemex.bos.qing.imagelibrary.model.ImageModel;
import com.dornemex.bos.report.ds.vo.DesignerVO;
import com.dornemex.cosmic.ctrl.common.util.StringUtil;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.image.ImageFullPath;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.image.ImageNameSpace;
import com.dornemex.cosmic.ctrl.kds.model.struct.embed.image.ReferredImageResult;

import java.util.ArrayList;
import java.util.List;

import kd.bos.mservice.extreport.common.MserviceRptMessages;
import kd.bos.mservice.extreport.designer.domain.ExtImageLibraryDomain;

public class ExtImageLibraryService implements IQingContextable, IDBAccessable {

    private static final String IMAGE_FILE_NAME = "imageFileName";
    private static final String CATEGORY_ID = "categoryId";

    /**
     * Supplies the current user id for both category lookups. If it was never set,
     * `context.getUserId()` throws NullPointerException.
     */
    private QingContext context;
    private ITransactionManagement tx;
    private IDBExcuter dbExcuter;

    private ExtImageLibraryDomain imageLibraryDomain;
    private ImageLibraryDao imageLibraryDao;

    /**
     * Passed with the user id to the domain's getAllCategory, both when building the tree and when
     * building the flat list, so both views read the same category set.
     */
    private static final String APP_ID = "qing_rpt";

    @Override
    public void setQingContext(QingContext qingContext) {
        this.context = qingContext;
    }

    @Override
    public void setDbExcuter(IDBExcuter dbExcuter) {
        this.dbExcuter = dbExcuter;
    }

    @Override
    public void setTx(ITransactionManagement tx) {
        this.tx = tx;
    }

    /**
     * Creates the domain once and caches it. It takes the tx, context and executor held at that
     * moment, so a setter called after the first use does not reach the cached domain.
     */
    private ExtImageLibraryDomain getImageLibraryDomain() {
        if (imageLibraryDomain == null) {
            imageLibraryDomain = new ExtImageLibraryDomain();
            imageLibraryDomain.setTx(tx);
            imageLibraryDomain.setQingContext(context);
            imageLibraryDomain.setDbExcuter(dbExcuter);
        }
        return imageLibraryDomain;
    }

    /**
     * Built from the executor alone and cached. Of the methods shown, only
     * loadImageFullPathByFileName uses it.
     */
    private ImageLibraryDao getImageLibraryDao() {
        if (imageLibraryDao == null) {
            imageLibraryDao = new ImageLibraryDao(dbExcuter);
        }
        return imageLibraryDao;
    }

    /**
     * 根据应用获取 图片库 树形结构
     *
     * @throws QingImglibException
     */
    public List<DesignerVO> getSubSystemTree() throws QingImglibException {

        // 树形结构
        List<DesignerVO> result = new ArrayList<DesignerVO>(16);

        // Read before the try-free tree build. A null user id goes straight to the domain's
        // category lookup, together with APP_ID.
        String userID = context.getUserId();
        // 根节点 "轻报表"
        DesignerVO rootNode = createNode("root", MserviceRptMessages.getMLS("lightReport", "轻报表"), Boolean.FALSE,
            Boolean.FALSE);

        // 公共一级文件夹
        DesignerVO publicNode = createNode("public_id", MserviceRptMessages.getMLS("public", "公共"), Boolean.FALSE,
            Boolean.FALSE);

        // "private"一级文件夹
        DesignerVO privateNode = createNode("private_id", MserviceRptMessages.getMLS("personal", "个人"), Boolean.FALSE,
            Boolean.FALSE);

        // 公共二级文件夹 上传的图片
        DesignerVO publicUserGalleryNode = createNode("public_user_gallery_id",
            MserviceRptMessages.getMLS("uploadedImage", "上传的图片"), Boolean.FALSE, Boolean.FALSE);

        // 公共二级文件夹 来自云素材
        DesignerVO publicDownloadGalleryNode = createNode("public_download_gallery_id",
            MserviceRptMessages.getMLS("fromCloudMaterial", "来自云素材"), Boolean.FALSE, Boolean.FALSE);

        // "private"二级文件夹 上传的图片
        DesignerVO privateUserGalleryNode = createNode("priavte_user_gallery_id",
            MserviceRptMessages.getMLS("uploadedImage", "上传的图片"), Boolean.FALSE, Boolean.FALSE);

        // "private"二级文件夹 来自云素材
        DesignerVO privateDownloadGalleryNode = createNode("priavte_download_gallery_id",
            MserviceRptMessages.getMLS("fromCloudMaterial", "来自云素材"), Boolean.FALSE, Boolean.FALSE);

        // 1.个人 ---上传图片
        List<DesignerVO> privateUserGalleryChildren = new ArrayList<DesignerVO>(16);
        // 2.个人 ---来自云素材
        List<DesignerVO> privateDownloadGalleryChildren = new ArrayList<DesignerVO>(16);
        // 3.公共 ---上传图片
        List<DesignerVO> publicUserGalleryChildren = new ArrayList<DesignerVO>(16);
        // 4.公共 ---来自云素材
        List<DesignerVO> publicDownloadGalleryChildren = new ArrayList<DesignerVO>(16);
        // 公共 ---预设
        List<DesignerVO> presetChildren = new ArrayList<DesignerVO>(8);

        // 加载所有图片分类
        List<ImageCategory> imageCategories = getImageLibraryDomain().getAllCategory(userID, APP_ID);

        // 构造 根节点 文件子节点
        buildChildNode(imageCategories, privateUserGalleryChildren, privateDownloadGalleryChildren,
            publicUserGalleryChildren, publicDownloadGalleryChildren, presetChildren);

        // Puts preset categories at the front of the public "uploaded" folder, ahead of the
        // ordinary public uploads, and keeps their order; for example, presets [P1, P2] and
        // uploads [U1] give [P1, P2, U1].
        publicUserGalleryChildren.addAll(0, presetChildren);
        // 构造结构
        // 公共文件夹 列表
        List<DesignerVO> publicChildrenNodeList = new ArrayList<DesignerVO>(2);
        // The public "uploaded" folder is always present, even when its children list is empty.
        publicUserGalleryNode.addColumn("children", publicUserGalleryChildren);
        publicChildrenNodeList.add(publicUserGalleryNode);
        // The public cloud-material folder is added only when it has categories, so the public
        // node ends up with one or two children.
        if (!publicDownloadGalleryChildren.isEmpty()) {
            publicDownloadGalleryNode.addColumn("children", publicDownloadGalleryChildren);
            publicChildrenNodeList.add(publicDownloadGalleryNode);
        }
        publicNode.addColumn("children", publicChildrenNodeList);

        // 个人文件夹 列表
        List<DesignerVO> privateChildrenNodeList = new ArrayList<DesignerVO>(2);
        // As on the public side, the private "uploaded" folder is always present, even when empty.
        privateUserGalleryNode.addColumn("children", privateUserGalleryChildren);
        privateChildrenNodeList.add(privateUserGalleryNode);

        // The private cloud-material folder appears only when non-empty, which mirrors the public
        // side.
        if (!privateDownloadGalleryChildren.isEmpty()) {
            privateDownloadGalleryNode.addColumn("children", privateDownloadGalleryChildren);
            privateChildrenNodeList.add(privateDownloadGalleryNode);
        }

        privateNode.addColumn("children", privateChildrenNodeList);

        // 公共文件夹 和 个人文件夹 列表
        List<DesignerVO> rootChildrenNode = new ArrayList<DesignerVO>(2);
        rootChildrenNode.add(publicNode);
        rootChildrenNode.add(privateNode);

        // 将 公共文件夹 和 个人文件夹 放入 根节点
        rootNode.addColumn("children", rootChildrenNode);

        // The result always holds exactly one element, the root, which has the public and private
        // nodes in that order.
        result.add(rootNode);
        return result;
    }

    /**
     * Builds one tree node whose four columns are all strings; the booleans become "true" or
     * "false". Both Boolean arguments must be non-null, since toString is called on them.
     */
    private DesignerVO createNode(String uid, String name, Boolean isLeaf, Boolean isPreset) {
        // 树形节点模型
        DesignerVO folderNode = new DesignerVO(3);
        folderNode.addColumn("uuid", uid);
        folderNode.addColumn("name", name);
        folderNode.addColumn("isLeaf", isLeaf.toString());
        folderNode.addColumn("isPreset", isPreset.toString());
        return folderNode;
    }

    /**
     * 将浏览文件夹信息分为 内置、公共、个人的图片和云素材
     *
     * @param imageCategories
     * @param privateUserGalleryChildren
     * @param privateDownloadGalleryChildren
     * @param publicUserGalleryChildren
     * @param publicDownloadGalleryChildren
     * @param presetChildren
     */
    private void buildChildNode(List<ImageCategory> imageCategories, List<DesignerVO> privateUserGalleryChildren,
                                List<DesignerVO> privateDownloadGalleryChildren, List<DesignerVO> publicUserGalleryChildren,
                                List<DesignerVO> publicDownloadGalleryChildren, List<DesignerVO> presetChildren) {
        // Routes each category by its flags. Presets go to the preset list. Public non-presets go
        // to the public cloud list if isGallery is set, otherwise to the public uploaded list.
        // Non-public categories go the same way, by isGallery, to the private lists.
        for (ImageCategory imageCategory : imageCategories) {
            boolean isPreset = imageCategory.isPreset();
            // 是否为公共文件夹
            boolean isPublic = imageCategory.isPublic();
            // 是否为来自云素材文件夹
            boolean isGallery = imageCategory.isGallery();

            // A category is a leaf only when its children list is null or empty; that flag is what
            // triggers the recursion below.
            boolean isLeaf = true;
            List<ImageCategory> childChildren = imageCategory.getChildren();
            if (childChildren != null && !childChildren.isEmpty()) {
                isLeaf = false;
            }
            DesignerVO child = createNode(imageCategory.getId(), imageCategory.getName(), isLeaf, isPreset);
            // Adds a fifth column beyond the four from createNode, so every category node, nested
            // or not, carries its public flag.
            child.addColumn("isPublic", String.valueOf(isPublic));

            // 预设
            if (isPreset) {
                presetChildren.add(child);
            }
            // 公共 （上传图片） 上传或者保存图片 或 公共（来自云素材）
            if (isPublic && !isPreset) {
                if (isGallery) {
                    publicDownloadGalleryChildren.add(child);
                } else {
                    publicUserGalleryChildren.add(child);
                }
            } else if (!isPublic) {
                // 个人 （上传图片） 上传或者保存图片 或 个人（来自云素材）
                if (isGallery) {
                    privateDownloadGalleryChildren.add(child);
                } else {
                    privateUserGalleryChildren.add(child);
                }
            }

            // Passes one list for all five target lists, so the nested categories of this node
            // keep their encounter order in a single children column. The preset, public and cloud
            // split applies only at the top level.
            if (!isLeaf) {
                List<DesignerVO> childChildrenList = new ArrayList<DesignerVO>(childChildren.size());
                // 递归时所有子分类都放入同一个列表
                buildChildNode(childChildren, childChildrenList, childChildrenList, childChildrenList,
                    childChildrenList, childChildrenList);
                child.addColumn("children", childChildrenList);
            }

        }
    }

    /**
     * 获取轻应用下的所有分类
     *
     * @return
     * @throws ExtImageLibException
     */
    public List<ExtImageCategory> getAllCategory() throws ExtImageLibException {
        // Read outside the try block, so a missing context raises an unwrapped
        // NullPointerException rather than an ExtImageLibException.
        String userId = context.getUserId();
        try {
            List<ExtImageCategory> extImageCategories = new ArrayList<ExtImageCategory>(10);
            List<ImageCategory> imageCategories = getImageLibraryDomain().getAllCategory(userId, APP_ID);
            // Maps only the categories the domain returns at the top level; nested children are
            // not flattened into this list. Each entry keeps only the id, the name and the public
            // flag.
            for (ImageCategory imageCategory : imageCategories) {
                ExtImageCategory extImageCategory = new ExtImageCategory(imageCategory.getId(), imageCategory.getName(),
                    imageCategory.isPublic());
                extImageCategories.add(extImageCategory);
            }
            return extImageCategories;
        } catch (Exception e) {
            // Any failure from the domain, whether checked or runtime, is rethrown with the
            // original exception attached as cause.
            throw new ExtImageLibException(e);
        }
    }

    /**
     * 获取分类下的所有图片
     *
     * @param categoryId
     * @return
     * @throws ExtImageLibException
     */
    public List<ExtImageModel> getAllImageOfCategory(String categoryId, boolean isPreset) throws ExtImageLibException {
        try {
            List<ExtImageModel> extImageModels = new ArrayList<ExtImageModel>(10);
            // The preset flag is forwarded as given, so the caller must pass the same flag as the
            // category's tree node so that the domain can resolve it.
            List<ImageModel> imageModels = getImageLibraryDomain().getAllImageOfCategory(categoryId, isPreset);
            for (ImageModel imageModel : imageModels) {
                ExtImageModel extImageModel = new ExtImageModel();
                String thumbnailFileName = imageModel.getThumbnailFileName();
                
                // Stays null when the thumbnail file is missing, which lets the image still be
                // listed. Any other exception from loadImage escapes to the outer catch and fails
                // the whole listing.
                byte[] thumbnailContent = null;
                try {
                    thumbnailContent = getImageLibraryDomain().loadImage(thumbnailFileName);
                } catch (ImageNotFoundException e) {
                    // 缩略图不存在时忽略
                }
                // 缩略图可以为空
                extImageModel.setCategoryId(imageModel.getCategoryId());
                extImageModel.setId(imageModel.getId());
                extImageModel.setImageFileName(imageModel.getImageFileName());
                extImageModel.setImageHeight(imageModel.getImageHeight());
                extImageModel.setImageWidth(imageModel.getImageWidth());
                extImageModel.setImageName(imageModel.getImageName());
                extImageModel.setPreset(imageModel.isPreset());
                extImageModel.setThumbnailFileName(imageModel.getThumbnailFileName());
                extImageModel.setUserId(imageModel.getUserId());
                extImageModel.setThumbnailContent(thumbnailContent);
                extImageModels.add(extImageModel);
            }
            return extImageModels;
        } catch (Exception e) {
            throw new ExtImageLibException(e);
        }
    }

    /**
     * 根据全路径加载图片数据
     *
     * @param imageFullPath
     * @return 图片引用数据
     * @throws ExtImageLibException
     */
    public ReferredImageResult loadImageByFullPath(String imageFullPath) throws ExtImageLibException {
        // Created before the lookup, so it is discarded whenever the path resolves to no file
        // name.
        ReferredImageResult imageResult = new ReferredImageResult();
        String imageFileName = null;
        byte[] imageData = null;
        try {
            // 根据全路径找到图片文件名,如果图片路径被删除，此处返回空
            imageFileName = getImageLibraryDomain().getImageFileNameByFullPath(imageFullPath);
            // A null or empty file name, for example after the image path was deleted, makes this
            // method return null rather than throw, so callers must check the result for null.
            if (StringUtil.isEmptyString(imageFileName)) {
                return null;
            }

            // Loads the full image bytes, not the thumbnail. Any failure here, including a missing
            // file, is wrapped by the catch below.
            imageData = getImageLibraryDomain().loadImage(imageFileName);
            imageResult.setImageFileName(imageFileName);
            imageResult.setImageData(imageData);
            return imageResult;
        } catch (Exception e) {
            // Only the message is passed on, so unlike the other methods the original exception is
            // not attached as the cause.
            throw new ExtImageLibException(e.getMessage());            
        }
    }

    /**
     * 根据文件名称加载图片数据
     *
     * @param imageFileName
     * @return 图片引用数据
     * @throws ExtImageLibException
     */
    public ReferredImageResult loadImageByFileName(String imageFileName) throws ExtImageLibException {
        ReferredImageResult imageResult = new ReferredImageResult();
        byte[] imageData = null;
        try {
            // No empty-name check is made here. The domain's loadImage alone decides what happens
            // for a null or unknown name, and any exception becomes an ExtImageLibException.
            imageData = getImageLibraryDomain().loadImage(imageFileName);
            imageResult.setImageFileName(imageFileName);
            imageResult.setImageData(imageData);
            return imageResult;
        } catch (Exception e) {
            throw new ExtImageLibException(e);
        }
    }

    /**
     * 根据图片文件名加载图片全路径
     *
     * @param imageFileName
     * @return 图片全路径
     * @throws ExtImageLibException
     */
    public String loadImageFullPathByFileName(String imageFileName) throws ExtImageLibException {
        String strImageFullPath = null;
        try {
            ImageFullPath imageFullPath = new ImageFullPath();
            // Looks up the stored path record directly through the DAO rather than through the
            // domain. A null record makes the method return null.
            PathModel pathModel = getImageLibraryDao().getPathModel(imageFileName);
            if (pathModel != null) {
                imageFullPath.setImageName(pathModel.getName());
                imageFullPath.setCategoryName(pathModel.getGroupName());
                String nameSpace = pathModel.getNameSpace();
                // Turns the stored namespace string into the enum. parseToString then combines the
                // namespace, the category (group) name and the image name into the full path
                // string.
                ImageNameSpace nameSpaceEnum = ImageNameSpace.fromPersistentString(nameSpace);
                imageFullPath.setNameSpace(nameSpaceEnum);
                strImageFullPath = imageFullPath.parseToString();
            }
            return strImageFullPath;
        } catch (Exception e) {
            throw new ExtImageLibException(e);
        }
    }

    /**
     * 根据reportPageId根据图片uid加载图片数据
     *
     * @param reportId
     * @param refFromUid
     * @return 图片引用数据
     * @throws ExtImageLibException
     */
    public ReferredImageResult loadImageByUid(String reportId, String refFromUid) throws ExtImageLibException {
        ReferredImageResult imageResult = new ReferredImageResult();
        String imageFileName = null;
        byte[] imageData = null;
        try {
            // Resolves the file name from the report id together with the referring uid. Both are
            // passed through unchanged, and an empty result leads to a null return.
            imageFileName = getImageLibraryDomain().getImageFileNameByUid(reportId, refFromUid);

            // 找不到图片文件名时返回空
            if (StringUtil.isEmptyString(imageFileName)) {
                return null;
            }

            // Loaded only after a non-empty file name has been found. Any failure from the name
            // lookup or the load is wrapped, with its cause kept.
            imageData = getImageLibraryDomain().loadImage(imageFileName);
            imageResult.setImageFileName(imageFileName);
            imageResult.setImageData(imageData);
            return imageResult;
        } catch (Exception e) {
            throw new ExtImageLibException(e);
        }
    }
}
