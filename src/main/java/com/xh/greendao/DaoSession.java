/*
 * Bundles twenty entity DAOs over one Database into a single session. The constructor takes a map
 * of DaoConfig templates keyed by DAO class. For each DAO class it clones the template, gives the
 * clone an identity scope of the requested type, builds the DAO on that clone and registers the
 * DAO under its entity class with the AbstractDaoSession base. After construction the configs and
 * DAOs are fixed final fields, and the getters hand out those same DAO instances. clear() is the
 * only later state change: it empties every config's identity scope, so later reads build new
 * objects from the database.
 */
package com.xh.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.db.CloudBeanDetailEntity;
import com.xh.business_module.db.CollectAnswerBean;
import com.xh.business_module.db.CwpPlayTimeDbBean;
import com.xh.business_module.db.FileMD5Entity;
import com.xh.business_module.db.FileUrlEntity;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.MenuDetail;
import com.xh.business_module.db.MicroRecordCourseEntity;
import com.xh.business_module.db.NoteCache;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.db.SelectionEntity;
import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.db.SimpleTempAnswerBean;
import com.xh.business_module.db.Student;
import com.xh.business_module.db.TaskDetail;

import com.xh.greendao.ClassDetailDao;
import com.xh.greendao.CloudBeanDetailEntityDao;
import com.xh.greendao.CollectAnswerBeanDao;
import com.xh.greendao.CwpPlayTimeDbBeanDao;
import com.xh.greendao.FileMD5EntityDao;
import com.xh.greendao.FileUrlEntityDao;
import com.xh.greendao.MaterialInfoDetailEntityDao;
import com.xh.greendao.MaterialInfoEntityDao;
import com.xh.greendao.MenuDetailDao;
import com.xh.greendao.MicroRecordCourseEntityDao;
import com.xh.greendao.NoteCacheDao;
import com.xh.greendao.ResourceInfoDao;
import com.xh.greendao.ScreenshotBeanDao;
import com.xh.greendao.SelectionEntityDao;
import com.xh.greendao.ShortAnswerSheetBeanDao;
import com.xh.greendao.SimpleAnswerInfoBeanDao;
import com.xh.greendao.SimpleStuAnswersBeanDao;
import com.xh.greendao.SimpleTempAnswerBeanDao;
import com.xh.greendao.StudentDao;
import com.xh.greendao.TaskDetailDao;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One cloned config per DAO. Each config holds its DAO's identity scope, which clear()
     * empties, and is the object that the DAO of the same name below was built on.
     */
    private final DaoConfig taskDetailDaoConfig;
    private final DaoConfig menuDetailDaoConfig;
    private final DaoConfig resourceInfoDaoConfig;
    private final DaoConfig classDetailDaoConfig;
    private final DaoConfig cloudBeanDetailEntityDaoConfig;
    private final DaoConfig cwpPlayTimeDbBeanDaoConfig;
    private final DaoConfig fileUrlEntityDaoConfig;
    private final DaoConfig materialInfoEntityDaoConfig;
    private final DaoConfig materialInfoDetailEntityDaoConfig;
    private final DaoConfig noteCacheDaoConfig;
    private final DaoConfig studentDaoConfig;
    private final DaoConfig selectionEntityDaoConfig;
    private final DaoConfig screenshotBeanDaoConfig;
    private final DaoConfig microRecordCourseEntityDaoConfig;
    private final DaoConfig collectAnswerBeanDaoConfig;
    private final DaoConfig fileMD5EntityDaoConfig;
    private final DaoConfig shortAnswerSheetBeanDaoConfig;
    private final DaoConfig simpleStuAnswersBeanDaoConfig;
    private final DaoConfig simpleAnswerInfoBeanDaoConfig;
    private final DaoConfig simpleTempAnswerBeanDaoConfig;

    /**
     * The DAOs are built once in the constructor, each on the matching config above. Nothing
     * reassigns them, so every DAO of this session shares the session's Database and keeps its own
     * identity scope.
     */
    private final TaskDetailDao taskDetailDao;
    private final MenuDetailDao menuDetailDao;
    private final ResourceInfoDao resourceInfoDao;
    private final ClassDetailDao classDetailDao;
    private final CloudBeanDetailEntityDao cloudBeanDetailEntityDao;
    private final CwpPlayTimeDbBeanDao cwpPlayTimeDbBeanDao;
    private final FileUrlEntityDao fileUrlEntityDao;
    private final MaterialInfoEntityDao materialInfoEntityDao;
    private final MaterialInfoDetailEntityDao materialInfoDetailEntityDao;
    private final NoteCacheDao noteCacheDao;
    private final StudentDao studentDao;
    private final SelectionEntityDao selectionEntityDao;
    private final ScreenshotBeanDao screenshotBeanDao;
    private final MicroRecordCourseEntityDao microRecordCourseEntityDao;
    private final CollectAnswerBeanDao collectAnswerBeanDao;
    private final FileMD5EntityDao fileMD5EntityDao;
    private final ShortAnswerSheetBeanDao shortAnswerSheetBeanDao;
    private final SimpleStuAnswersBeanDao simpleStuAnswersBeanDao;
    private final SimpleAnswerInfoBeanDao simpleAnswerInfoBeanDao;
    private final SimpleTempAnswerBeanDao simpleTempAnswerBeanDao;

    /**
     * The map must hold an entry for every one of the twenty DAO classes looked up below. A
     * missing key makes get return null, and the clone call then throws a NullPointerException
     * before any DAO is built. The single type value applies to all twenty scopes alike, so one
     * session cannot scope some entities and not others.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the Database to AbstractDaoSession, which keeps it for getDatabase and for
        // transaction helpers such as runInTx.
        super(db);

        // initIdentityScope runs on the clone and not on the map's entry, so the scope it creates
        // is held by this session's config alone. Two sessions built from the same map therefore
        // cache their entities separately.
        taskDetailDaoConfig = daoConfigMap.get(TaskDetailDao.class).clone();
        // With IdentityScopeType.None no scope is created, and every load builds a new entity
        // object. With Session, a cache keyed by primary key makes repeated loads of the same row
        // return the same object.
        taskDetailDaoConfig.initIdentityScope(type);

        menuDetailDaoConfig = daoConfigMap.get(MenuDetailDao.class).clone();
        menuDetailDaoConfig.initIdentityScope(type);

        resourceInfoDaoConfig = daoConfigMap.get(ResourceInfoDao.class).clone();
        resourceInfoDaoConfig.initIdentityScope(type);

        classDetailDaoConfig = daoConfigMap.get(ClassDetailDao.class).clone();
        classDetailDaoConfig.initIdentityScope(type);

        cloudBeanDetailEntityDaoConfig = daoConfigMap.get(CloudBeanDetailEntityDao.class).clone();
        cloudBeanDetailEntityDaoConfig.initIdentityScope(type);

        cwpPlayTimeDbBeanDaoConfig = daoConfigMap.get(CwpPlayTimeDbBeanDao.class).clone();
        cwpPlayTimeDbBeanDaoConfig.initIdentityScope(type);

        fileUrlEntityDaoConfig = daoConfigMap.get(FileUrlEntityDao.class).clone();
        fileUrlEntityDaoConfig.initIdentityScope(type);

        materialInfoEntityDaoConfig = daoConfigMap.get(MaterialInfoEntityDao.class).clone();
        materialInfoEntityDaoConfig.initIdentityScope(type);

        materialInfoDetailEntityDaoConfig = daoConfigMap.get(MaterialInfoDetailEntityDao.class).clone();
        materialInfoDetailEntityDaoConfig.initIdentityScope(type);

        noteCacheDaoConfig = daoConfigMap.get(NoteCacheDao.class).clone();
        noteCacheDaoConfig.initIdentityScope(type);

        studentDaoConfig = daoConfigMap.get(StudentDao.class).clone();
        studentDaoConfig.initIdentityScope(type);

        selectionEntityDaoConfig = daoConfigMap.get(SelectionEntityDao.class).clone();
        selectionEntityDaoConfig.initIdentityScope(type);

        screenshotBeanDaoConfig = daoConfigMap.get(ScreenshotBeanDao.class).clone();
        screenshotBeanDaoConfig.initIdentityScope(type);

        microRecordCourseEntityDaoConfig = daoConfigMap.get(MicroRecordCourseEntityDao.class).clone();
        microRecordCourseEntityDaoConfig.initIdentityScope(type);

        collectAnswerBeanDaoConfig = daoConfigMap.get(CollectAnswerBeanDao.class).clone();
        collectAnswerBeanDaoConfig.initIdentityScope(type);

        fileMD5EntityDaoConfig = daoConfigMap.get(FileMD5EntityDao.class).clone();
        fileMD5EntityDaoConfig.initIdentityScope(type);

        shortAnswerSheetBeanDaoConfig = daoConfigMap.get(ShortAnswerSheetBeanDao.class).clone();
        shortAnswerSheetBeanDaoConfig.initIdentityScope(type);

        simpleStuAnswersBeanDaoConfig = daoConfigMap.get(SimpleStuAnswersBeanDao.class).clone();
        simpleStuAnswersBeanDaoConfig.initIdentityScope(type);

        simpleAnswerInfoBeanDaoConfig = daoConfigMap.get(SimpleAnswerInfoBeanDao.class).clone();
        simpleAnswerInfoBeanDaoConfig.initIdentityScope(type);

        simpleTempAnswerBeanDaoConfig = daoConfigMap.get(SimpleTempAnswerBeanDao.class).clone();
        simpleTempAnswerBeanDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its scope, because each DAO takes its
        // finished config here. Passing this gives each DAO a reference to the session that owns
        // it.
        taskDetailDao = new TaskDetailDao(taskDetailDaoConfig, this);
        menuDetailDao = new MenuDetailDao(menuDetailDaoConfig, this);
        resourceInfoDao = new ResourceInfoDao(resourceInfoDaoConfig, this);
        classDetailDao = new ClassDetailDao(classDetailDaoConfig, this);
        cloudBeanDetailEntityDao = new CloudBeanDetailEntityDao(cloudBeanDetailEntityDaoConfig, this);
        cwpPlayTimeDbBeanDao = new CwpPlayTimeDbBeanDao(cwpPlayTimeDbBeanDaoConfig, this);
        fileUrlEntityDao = new FileUrlEntityDao(fileUrlEntityDaoConfig, this);
        materialInfoEntityDao = new MaterialInfoEntityDao(materialInfoEntityDaoConfig, this);
        materialInfoDetailEntityDao = new MaterialInfoDetailEntityDao(materialInfoDetailEntityDaoConfig, this);
        noteCacheDao = new NoteCacheDao(noteCacheDaoConfig, this);
        studentDao = new StudentDao(studentDaoConfig, this);
        selectionEntityDao = new SelectionEntityDao(selectionEntityDaoConfig, this);
        screenshotBeanDao = new ScreenshotBeanDao(screenshotBeanDaoConfig, this);
        microRecordCourseEntityDao = new MicroRecordCourseEntityDao(microRecordCourseEntityDaoConfig, this);
        collectAnswerBeanDao = new CollectAnswerBeanDao(collectAnswerBeanDaoConfig, this);
        fileMD5EntityDao = new FileMD5EntityDao(fileMD5EntityDaoConfig, this);
        shortAnswerSheetBeanDao = new ShortAnswerSheetBeanDao(shortAnswerSheetBeanDaoConfig, this);
        simpleStuAnswersBeanDao = new SimpleStuAnswersBeanDao(simpleStuAnswersBeanDaoConfig, this);
        simpleAnswerInfoBeanDao = new SimpleAnswerInfoBeanDao(simpleAnswerInfoBeanDaoConfig, this);
        simpleTempAnswerBeanDao = new SimpleTempAnswerBeanDao(simpleTempAnswerBeanDaoConfig, this);

        // Registration ties each entity class to its DAO in the base session. This is how
        // session-level calls such as insert(entity) or load(Class, key) find the right DAO. A
        // call for an entity class not registered here fails because no DAO is found for it.
        registerDao(TaskDetail.class, taskDetailDao);
        registerDao(MenuDetail.class, menuDetailDao);
        registerDao(ResourceInfo.class, resourceInfoDao);
        registerDao(ClassDetail.class, classDetailDao);
        registerDao(CloudBeanDetailEntity.class, cloudBeanDetailEntityDao);
        registerDao(CwpPlayTimeDbBean.class, cwpPlayTimeDbBeanDao);
        registerDao(FileUrlEntity.class, fileUrlEntityDao);
        registerDao(MaterialInfoEntity.class, materialInfoEntityDao);
        registerDao(MaterialInfoDetailEntity.class, materialInfoDetailEntityDao);
        registerDao(NoteCache.class, noteCacheDao);
        registerDao(Student.class, studentDao);
        registerDao(SelectionEntity.class, selectionEntityDao);
        registerDao(ScreenshotBean.class, screenshotBeanDao);
        registerDao(MicroRecordCourseEntity.class, microRecordCourseEntityDao);
        registerDao(CollectAnswerBean.class, collectAnswerBeanDao);
        registerDao(FileMD5Entity.class, fileMD5EntityDao);
        registerDao(ShortAnswerSheetBean.class, shortAnswerSheetBeanDao);
        registerDao(SimpleStuAnswersBean.class, simpleStuAnswersBeanDao);
        registerDao(SimpleAnswerInfoBean.class, simpleAnswerInfoBeanDao);
        registerDao(SimpleTempAnswerBean.class, simpleTempAnswerBeanDao);
    }
    
    /**
     * Empties the identity scope of every config and drops only the cached entity objects;
     * database rows are untouched. Objects callers already hold keep their field values, but a
     * later load builds a new object instead of returning the cached one. For a session created
     * with IdentityScopeType.None there is no scope, so the calls change nothing.
     */
    public void clear() {
        taskDetailDaoConfig.clearIdentityScope();
        menuDetailDaoConfig.clearIdentityScope();
        resourceInfoDaoConfig.clearIdentityScope();
        classDetailDaoConfig.clearIdentityScope();
        cloudBeanDetailEntityDaoConfig.clearIdentityScope();
        cwpPlayTimeDbBeanDaoConfig.clearIdentityScope();
        fileUrlEntityDaoConfig.clearIdentityScope();
        materialInfoEntityDaoConfig.clearIdentityScope();
        materialInfoDetailEntityDaoConfig.clearIdentityScope();
        noteCacheDaoConfig.clearIdentityScope();
        studentDaoConfig.clearIdentityScope();
        selectionEntityDaoConfig.clearIdentityScope();
        screenshotBeanDaoConfig.clearIdentityScope();
        microRecordCourseEntityDaoConfig.clearIdentityScope();
        collectAnswerBeanDaoConfig.clearIdentityScope();
        fileMD5EntityDaoConfig.clearIdentityScope();
        shortAnswerSheetBeanDaoConfig.clearIdentityScope();
        simpleStuAnswersBeanDaoConfig.clearIdentityScope();
        simpleAnswerInfoBeanDaoConfig.clearIdentityScope();
        simpleTempAnswerBeanDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns a final field assigned with new in the constructor. The result is never
     * null, and repeated calls yield the same instance.
     */
    public TaskDetailDao getTaskDetailDao() {
        return taskDetailDao;
    }

    public MenuDetailDao getMenuDetailDao() {
        return menuDetailDao;
    }

    public ResourceInfoDao getResourceInfoDao() {
        return resourceInfoDao;
    }

    public ClassDetailDao getClassDetailDao() {
        return classDetailDao;
    }

    public CloudBeanDetailEntityDao getCloudBeanDetailEntityDao() {
        return cloudBeanDetailEntityDao;
    }

    public CwpPlayTimeDbBeanDao getCwpPlayTimeDbBeanDao() {
        return cwpPlayTimeDbBeanDao;
    }

    public FileUrlEntityDao getFileUrlEntityDao() {
        return fileUrlEntityDao;
    }

    public MaterialInfoEntityDao getMaterialInfoEntityDao() {
        return materialInfoEntityDao;
    }

    public MaterialInfoDetailEntityDao getMaterialInfoDetailEntityDao() {
        return materialInfoDetailEntityDao;
    }

    public NoteCacheDao getNoteCacheDao() {
        return noteCacheDao;
    }

    public StudentDao getStudentDao() {
        return studentDao;
    }

    public SelectionEntityDao getSelectionEntityDao() {
        return selectionEntityDao;
    }

    public ScreenshotBeanDao getScreenshotBeanDao() {
        return screenshotBeanDao;
    }

    public MicroRecordCourseEntityDao getMicroRecordCourseEntityDao() {
        return microRecordCourseEntityDao;
    }

    public CollectAnswerBeanDao getCollectAnswerBeanDao() {
        return collectAnswerBeanDao;
    }

    public FileMD5EntityDao getFileMD5EntityDao() {
        return fileMD5EntityDao;
    }

    public ShortAnswerSheetBeanDao getShortAnswerSheetBeanDao() {
        return shortAnswerSheetBeanDao;
    }

    public SimpleStuAnswersBeanDao getSimpleStuAnswersBeanDao() {
        return simpleStuAnswersBeanDao;
    }

    public SimpleAnswerInfoBeanDao getSimpleAnswerInfoBeanDao() {
        return simpleAnswerInfoBeanDao;
    }

    public SimpleTempAnswerBeanDao getSimpleTempAnswerBeanDao() {
        return simpleTempAnswerBeanDao;
    }

}
