/*
 * Builds and flattens the subject tree used for test configuration. buildTree and
 * buildTreeByParent pick root subjects from a flat list, add them to the result list and call
 * addChildren. addChildren attaches descendants through each subject's child list by matching a
 * child's parent id to a subject id. collapseTree walks that tree depth-first, returning
 * comma-joined subject ids and adding an Itest24UserCreateTestConfig for each subject with a
 * question count above zero. toTitleCase is a separate string helper.
 */
package com.valsadex.itest24.util;

import android.util.Log;

import com.valsadex.itest24.model.Itest24Subject;
import com.valsadex.itest24.model.Itest24UserCreateTestConfig;

import java.util.ArrayList;
import java.util.List;

public class SubjectTreeUtils {

    /**
     * A one-element list is added as is, with no root test and no children attached. With more
     * elements, the roots are the subjects whose getAppMainLevel1 is not null. Children are
     * appended to existing child lists, so building again from the same objects appends them
     * again.
     */
    public static void buildTree(List<Itest24Subject> lstResult, List<Itest24Subject> lstItest24Subject) {
        Log.e("ProcessDataUtils", "Begin buildTreeItest24Subject");
        if (lstItest24Subject != null && !lstItest24Subject.isEmpty()) {
            if (lstItest24Subject.size() == 1) {
                lstResult.add(lstItest24Subject.get(0));
            } else if (lstItest24Subject.size() > 1) {
                for (Itest24Subject item : lstItest24Subject) {
                    if (item.getAppMainLevel1() != null) {
                        Log.e("ProcessDataUtils", item.getSubjectName());
                        lstResult.add(item);
                        addChildren(item, lstItest24Subject, lstItest24Subject);
                    }
                }
            }
        } else {
            new ArrayList();
        }
    }

    /**
     * Roots are the subjects whose parent id compares equal to parentId. compareTo is called on
     * each item's parent id, so with more than one item every parent id must be non-null.
     */
    public static void buildTreeByParent(List<Itest24Subject> lstResult, List<Itest24Subject> lstItest24Subject, Long parentId) {
        Log.e("ProcessDataUtils", "Begin buildTreeItest24Subject");
        if (lstItest24Subject != null && !lstItest24Subject.isEmpty()) {
            if (lstItest24Subject.size() == 1) {
                lstResult.add(lstItest24Subject.get(0));
            } else if (lstItest24Subject.size() > 1) {
                for (Itest24Subject item : lstItest24Subject) {
                    if (item.getSubjectParentSubjectid().compareTo(parentId) == 0) {
                        Log.e("ProcessDataUtils", item.getSubjectName());
                        lstResult.add(item);
                        addChildren(item, lstItest24Subject, lstItest24Subject);
                    }
                }
            }
        } else {
            new ArrayList();
        }
    }

    /**
     * items holds the candidates for parent's children: the whole list at the top level, and after
     * that only the pre-filtered children of the matched item. For each match, it collects that
     * item's own children from the full lstItest24Subject and recurses with them. Example: with
     * subjects 1, 2 (parent 1) and 3 (parent 2), subject 1 gets child 2, and then 2 is recursed
     * with [3] and gets child 3.
     */
    public static void addChildren(Itest24Subject parent, List<Itest24Subject> items, List<Itest24Subject> lstItest24Subject) {
        if (items.isEmpty()) {
            return;
        }
        for (Itest24Subject item : items) {
            if (item.getSubjectParentSubjectid() != null && item.getSubjectParentSubjectid().equals(parent.getSubjectid())) {
                parent.getLstDataChild().add(item);
                Long itemId = item.getSubjectid();
                List<Itest24Subject> newList = new ArrayList();
                for (Itest24Subject child : lstItest24Subject) {
                    if (child.getSubjectParentSubjectid() != null && child.getSubjectParentSubjectid().equals(itemId)) {
                        newList.add(child);
                    }
                }
                addChildren(item, newList, lstItest24Subject);
            }
        }
    }

    /**
     * Lowercases the text, collapses runs of whitespace and capitalises each word's first letter,
     * so "  hELLO   wORLD " gives "Hello World".
     */
    public static String toTitleCase(String input) {
        String[] words = input.trim().toLowerCase().replaceAll("\\s+", " ").split(" ");
        String result = "";
        for (int i = 0; i < words.length; i++) {
            // Only reached for empty or all-whitespace input, where the split yields one empty
            // word and the result is "".
            if (words[i].isEmpty()) {
                continue;
            }
            result = result + String.valueOf(words[i].charAt(0)).toUpperCase() + words[i].substring(1);
            if (i < words.length - 1) {
                result = result + " ";
            }
        }
        return result;
    }

    /**
     * Returns the ids under item as a comma-prefixed string. A leaf with no questions returns just
     * its own id and adds no config. An inner subject with no questions returns its children's
     * text without its own id. A subject with questions adds a config whose list holds every id
     * gathered beneath it plus its own.
     */
    public static String collapseTree(Itest24Subject item, List<Itest24UserCreateTestConfig> itest24UserCreateTestConfigList, Itest24UserCreateTestConfig rootConfig) {
        Log.e("ProcessDataUtils", "Begin collapseDataTree");
        String tmp = "";
        Itest24UserCreateTestConfig config ;
        if (item == null || item.getLstDataChild() == null || item.getLstDataChild().isEmpty()) {
            if (item.getNumQuestion() <= 0 && item.getNumQuestionNhanBiet() <= 0 && item.getNumQuestionThongHieu() <= 0 && item.getNumQuestionVanDung() <= 0 && item.getNumQuestionVanDungCao() <= 0) {
                return "," + item.getSubjectid();
            }
            tmp = "," + item.getSubjectid();

            config = new Itest24UserCreateTestConfig(item, rootConfig);
        } else {
            // Children are collapsed first, so their configs are added to the list before their
            // parent's config.
            for (int i = 0; i < item.getLstDataChild().size(); i++) {
                Itest24Subject subject = item.getLstDataChild().get(i);
                String text = collapseTree(subject, itest24UserCreateTestConfigList, rootConfig);
                if (text != null && !text.isEmpty()) {
                    tmp = tmp + "," + text;
                }
            }
            if (item.getNumQuestion() <= 0 && item.getNumQuestionNhanBiet() <= 0 && item.getNumQuestionThongHieu() <= 0 && item.getNumQuestionVanDung() <= 0 && item.getNumQuestionVanDungCao() <= 0) {
                return tmp;
            }
            tmp = tmp + "," + item.getSubjectid();
            config = new Itest24UserCreateTestConfig(item, rootConfig);
        }
        // Runs of commas come from nesting, one more per level. Parent 2 with children 5 and 6
        // builds ",,5,,6,2", which becomes "5,6,2"; its parent 1 builds ",,,5,,6,2,1".
        config.setListSubjectid(tmp.replaceAll(",+", ",").substring(1));
        itest24UserCreateTestConfigList.add(config);
        return tmp;
    }

}
