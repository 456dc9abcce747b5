/*
 * Drives MyDataBase directly on Robolectric's application, with no screen involved. The @Before
 * method writes four files across subjects 1 and 2, three categories and one subject, and it marks
 * file 1 as read. Each test then reads these rows back through the query calls and checks which
 * ids come back and in what order. Every getter is expected to return null for an id that was
 * never inserted.
 */
package com.CalvoNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.CalvoNix.db.MyDataBase;
import com.CalvoNix.models.Category;
import com.CalvoNix.models.File;
import com.CalvoNix.models.Subject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cache's calls beyond the screens. */
@RunWith(RobolectricTestRunner.class)
public class MyDataBaseTest {
    private MyDataBase db;

    @Before
    public void fillTheCache() {
        // openToWrite returns a MyDataBase, so the opened handle is kept for both tests and closed
        // in close().
        db = new MyDataBase(RuntimeEnvironment.getApplication()).openToWrite();
        // Each row is {id, subject, title}, inserted in the order 3, 1, 4, 2, so results sorted by
        // id differ from insertion order. The apostrophes in the third title are searched for
        // below.
        String[][] files = {{"3", "1", "Algebra"}, {"1", "1", "Geometry"}, {"4", "2", "O'Neil's atoms"}, {"2", "2", "Mechanics"}};
        for (String[] row : files) {
            File file = new File();
            file.id = row[0];
            file.subject = row[1];
            file.title = row[2];
            db.insertFile(file);
        }
        // Only file 1 is read, so the unread files are 2, 3 and 4, and subject 1 has only file 3
        // unread.
        db.updateReadDate("1");
        for (String id : new String[]{"10", "11", "12"}) {
            Category category = new Category();
            category.id = id;
            category.title = "category " + id;
            db.insertCategory(category);
        }
        Subject subject = new Subject();
        subject.id = "1";
        subject.title = "Math";
        db.insertSubject(subject);
    }

    @After
    public void close() {
        db.close();
    }

    private static List<String> ids(List<File> files) {
        List<String> ids = new ArrayList<>();
        for (File file : files) ids.add(file.id);
        return ids;
    }

    @Test
    public void cacheCallsSelectTheirRows() {
        // Both calls to take in this class give the two lowest ids, 1 and 2, even though four
        // files exist.
        assertEquals(List.of("1", "2"), ids(db.take("2", 0)));
        assertEquals(List.of("1", "4", "2"), ids(db.takeNewer(null, 1))); // rows inserted after the first
        // The search term ends in a quote character and still matches "O'Neil's atoms".
        assertEquals(List.of("4"), ids(db.searchItems("Neil'")));
        assertEquals(List.of("2", "3", "4"), ids(db.getUnreadFiles()));
        assertEquals(List.of("3"), ids(db.subjectUnreadFiles(1)));
        // Two of the three categories come back, with the first one inserted leading.
        List<Category> categories = db.takeCategories("2");
        assertEquals(2, categories.size());
        assertEquals("category 10", categories.get(0).title);
        assertEquals("O'Neil's atoms", db.getFile("4").title);
        assertEquals("category 11", db.getCategory("11").title);
        assertEquals("Math", db.getSubject("1").title);
    }

    @Test
    public void filtersAndMissingIds() {
        assertEquals(List.of("1", "2"), ids(db.take(null, 3)));
        // With 0 the call returns all four files.
        assertEquals(4, db.takeNewer(null, 0).size());
        assertNull(db.getFile("9"));
        assertNull(db.getCategory("9"));
        assertNull(db.getSubject("9"));
        // The file is inserted with no subject, only an id and a title.
        File ten = new File();
        ten.id = "10";
        ten.title = "Optics";
        db.insertFile(ten);
        // As text, "10" would sort right after "1" and push out "4". Here the four lowest numbers
        // still come first.
        assertEquals(List.of("1", "2", "3", "4"), ids(db.take(null, 10))); // ids compare as numbers
    }
}
