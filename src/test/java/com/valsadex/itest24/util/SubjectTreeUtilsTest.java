/*
 * Robolectric tests of SubjectTreeUtils: building a subject tree from a flat list, building it
 * below a given parent id, and collapsing a tree into test configs whose ids list each node's
 * subtree. Each test builds its subjects with the subject helper and checks which nodes become
 * roots, the order of children and the order of the configs produced.
 */
package com.valsadex.itest24.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.valsadex.itest24.model.Itest24Subject;
import com.valsadex.itest24.model.Itest24UserCreateTestConfig;
import com.valsadex.itest24.model.user.UsersForm;
import com.valsadex.itest24.network.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubjectTreeUtilsTest {

    /**
     * Parent and level1 may be null. The tests give roots a level1 value and either a null or 0
     * parent, and give every child a parent id.
     */
    private static Itest24Subject subject(long id, Long parent, Long level1) {
        Itest24Subject s = new Itest24Subject("s" + id);
        s.setSubjectid(id);
        s.setSubjectParentSubjectid(parent);
        s.setAppMainLevel1(level1);
        return s;
    }

    @Test
    public void buildTreeLinksClassesSubjectsAndTopicsFromAFlatList() {
        Itest24Subject grade = subject(1, null, 1L);
        Itest24Subject math = subject(2, 1L, null);
        Itest24Subject physics = subject(3, 1L, null);
        Itest24Subject topic = subject(4, 2L, null);
        Itest24Subject otherGrade = subject(5, null, 5L);
        List<Itest24Subject> roots = new ArrayList<>();

        // The topic comes before its parent and math before grade, yet the links still form. The
        // roots keep list order (grade, then otherGrade), and so do children (math, then physics).
        SubjectTreeUtils.buildTree(roots, Arrays.asList(topic, math, grade, physics, otherGrade));

        assertEquals(Arrays.asList(grade, otherGrade), roots);
        assertEquals(Arrays.asList(math, physics), grade.getLstDataChild());
        assertEquals(Arrays.asList(topic), math.getLstDataChild());
        assertEquals(0, otherGrade.getLstDataChild().size());
    }

    @Test
    public void buildTreeByParentTakesTheParentsChildrenAsRoots() {
        // grade's parent is 0 rather than null. With parent 1 asked for, only its direct child
        // math becomes a root, and topic is still linked under math.
        Itest24Subject grade = subject(1, 0L, 1L);
        Itest24Subject math = subject(2, 1L, null);
        Itest24Subject topic = subject(3, 2L, null);
        List<Itest24Subject> roots = new ArrayList<>();

        SubjectTreeUtils.buildTreeByParent(roots, Arrays.asList(grade, math, topic), 1L);

        assertEquals(1, roots.size());
        assertSame(math, roots.get(0));
        assertEquals(Arrays.asList(topic), math.getLstDataChild());
    }

    @Test
    public void collapseTreeListsTheIdsUnderEachNodeWithQuestions() {
        SessionManager.currentUser = new UsersForm();
        Itest24Subject grade = subject(1, null, 1L);
        Itest24Subject math = subject(2, 1L, null);
        Itest24Subject topic = subject(3, 2L, null);
        Itest24Subject other = subject(4, 2L, null);
        for (Itest24Subject s : Arrays.asList(grade, math, topic, other)) {
            s.setNumQuestion(2);
        }
        grade.getLstDataChild().add(math);
        math.getLstDataChild().addAll(Arrays.asList(topic, other));
        List<Itest24UserCreateTestConfig> configs = new ArrayList<>();

        SubjectTreeUtils.collapseTree(grade, configs, new Itest24UserCreateTestConfig());

        List<String> ids = new ArrayList<>();
        for (Itest24UserCreateTestConfig c : configs) {
            ids.add(c.getListSubjectid());
        }
        // Configs come out leaves first and parents after their subtrees. Each parent's ids list
        // its descendants before its own id: topic 3, other 4, then math "3,4,2", then grade
        // "3,4,2,1".
        assertEquals(Arrays.asList("3", "4", "3,4,2", "3,4,2,1"), ids);
    }
}
