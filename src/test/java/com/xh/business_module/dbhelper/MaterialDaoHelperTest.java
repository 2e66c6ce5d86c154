/*
 * Robolectric test of the material helpers on an emptied database. material builds an entity with
 * the given image URLs and one audio. setUrlIndexs runs before each insert, so each image can then
 * be found by its index.
 */
package com.xh.business_module.dbhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.dbtool.DaoManager;

import org.greenrobot.greendao.AbstractDao;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MaterialDaoHelperTest {
    @Before
    public void emptyDatabase() {
        for (AbstractDao<?, ?> dao : DaoManager.getInstance().getDaoSession().getAllDaos()) {
            dao.deleteAll();
        }
    }

    private static MaterialInfoEntity material(String materialId, String... imageUrls) {
        List<MaterialInfoDetailEntity> images = new ArrayList<>();
        for (String url : imageUrls) {
            MaterialInfoDetailEntity image = new MaterialInfoDetailEntity();
            image.setImageUrl(url);
            images.add(image);
        }
        MaterialInfoDetailEntity audio = new MaterialInfoDetailEntity();
        audio.setAudioUrl("http://files/a.amr");
        // The constructor's type is 0, yet insert(material, 3) stores type 3, as the assert below
        // shows.
        MaterialInfoEntity material = new MaterialInfoEntity(materialId, 0, "text", new ArrayList<>(Arrays.asList(audio)));
        material.setImages(images);
        return material;
    }

    @Test
    public void materialImagesAreStoredByUrlIndexAndReplaced() {
        MaterialInfoEntityDaoHelper helper = MaterialInfoEntityDaoHelper.newInstance();
        MaterialInfoDetailEntityDaoHelper details = MaterialInfoDetailEntityDaoHelper.newInstance();
        MaterialInfoEntity material = material("t1", "a.png", "b.png", "c.png");
        helper.setUrlIndexs(material);
        helper.insert(material, 3);

        // Index 1 is the second image, b.png.
        MaterialInfoDetailEntity second = details.query("t1", 1);
        second.setTempRemarkStokes("/strokes/1");
        details.update(second);
        // The audio's local path is set by material id, with no index.
        helper.updateAudioLocalUrl("t1", "/audio/a.amr");
        // Clearing the session makes the reads below come from the database.
        DaoManager.getInstance().getDaoSession().clear();

        MaterialInfoEntity loaded = helper.query("t1");
        assertEquals(3, loaded.getType());
        assertEquals("c.png", loaded.getImages().get(2).getImageUrl());
        assertEquals("/strokes/1", details.query("t1").get(1).getTempRemarkStokes());
        assertEquals("/audio/a.amr", loaded.getAudios().get(0).getLocalAudioPath());

        MaterialInfoEntity again = material("t1", "d.png");
        helper.setUrlIndexs(again);
        // Inserting the same id with one image replaces the old three images rather than merging
        // with them.
        helper.insert(again, 3);
        assertEquals(1, details.query("t1").size());
        // Index 1 no longer exists, so the lookup gives null.
        assertNull(details.query("t1", 1));
    }
}
