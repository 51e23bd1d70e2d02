/*
 * Runs a persistence round trip for group-send conversations: two are saved in one transaction,
 * the first is changed while detached and merged in a second, and all rows are then printed in id
 * order. Each step uses its own EntityManager from one factory, which is closed last.
 */
package com.yn.scm.common.modules.customerService;

import com.yn.scm.common.modules.auth.entity.User;
import com.yn.scm.common.modules.customerService.entity.GroupSendConversation;

import java.time.LocalDateTime;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * 示例: 保存、修改并读回消息群发对话
 *
 */
public class GroupSendConversationExample {

    public static void main(String[] args) {
        EntityManagerFactory emf = Persistence.createEntityManagerFactory("scm-common");
        GroupSendConversation first = new GroupSendConversation();
        // The new, unsaved User is inserted together with the conversation when it is persisted.
        first.setCustomerService(new User());
        first.setCustomerIds("1,2");
        first.setCustomerNames("Ann,Bob");
        first.setCustomerTotal(2);
        // customerTotal is left null here and reads back as 0.
        GroupSendConversation second = new GroupSendConversation();
        second.setCustomerService(new User());
        second.setCustomerIds("3");
        second.setCustomerNames("Cai");

        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        em.persist(first);
        em.persist(second);
        em.getTransaction().commit();
        em.close();

        // first is detached once the manager closes, so these edits reach the database only
        // through the merge below.
        first.setLastChatMessage("Sale starts today");
        first.setLastSessionTime(LocalDateTime.of(2026, 12, 17, 9, 30));
        em = emf.createEntityManager();
        em.getTransaction().begin();
        em.merge(first);
        em.getTransaction().commit();
        em.close();

        em = emf.createEntityManager();
        // Printing relies on toString, which lists only fields that are set.
        em.createQuery("select c from GroupSendConversation c order by c.id", GroupSendConversation.class)
                .getResultList().forEach(System.out::println);
        em.close();
        emf.close();
    }
}
