package com.yn.scm.common.modules.customerService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.yn.scm.common.modules.auth.entity.User;
import com.yn.scm.common.modules.customerService.entity.GroupSendConversation;

import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.hibernate.Hibernate;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Checks the GroupSendConversation mapping against the scm-common persistence unit: sequence ids,
 * cascading of the new User, lazy loading, merging detached changes, null customerTotal reading as
 * zero, id-based equality and toString. One factory is shared by the whole class. Every unit of
 * work goes through a helper that opens a fresh EntityManager and transaction, so reads see only
 * committed data.
 */
public class GroupSendConversationTest {

    private static EntityManagerFactory emf;

    @BeforeClass
    public static void open() {
        emf = Persistence.createEntityManagerFactory("scm-common");
    }

    @AfterClass
    public static void close() {
        emf.close();
    }

    /**
     * Runs work in a new EntityManager inside one transaction and returns its result after commit
     * and close. If work throws, the exception propagates before commit.
     */
    private static <T> T inTransaction(Function<EntityManager, T> work) {
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        T result = work.apply(em);
        em.getTransaction().commit();
        em.close();
        return result;
    }

    /**
     * Builds an unsaved conversation with every field filled, so a test can clear one field to
     * check how a null is handled.
     */
    private static GroupSendConversation conversation() {
        GroupSendConversation c = new GroupSendConversation();
        c.setCustomerService(new User());
        c.setCustomerIds("1,2");
        c.setCustomerNames("Ann,Bob");
        c.setCustomerTotal(2);
        c.setLastSessionTime(LocalDateTime.of(2026, 12, 1, 9, 30));
        c.setLastChatMessage("Hi");
        c.setCustomerServiceAvatar("agent.png");
        c.setAttrs("{\"vip\":true}");
        return c;
    }

    /**
     * Persists c in place, so the generated id lands on the object the caller already holds.
     */
    private static GroupSendConversation save(GroupSendConversation c) {
        return inTransaction(em -> {
            em.persist(c);
            return c;
        });
    }

    @Test
    public void saveCascadesUserAndTakesIdsFromSequenceOneAtATime() {
        GroupSendConversation a = save(conversation());
        GroupSendConversation b = save(conversation());
        // Ids come one at a time: if a gets 5, b must get 6, and the sequence's next value must be
        // 7.
        assertEquals(a.getId() + 1, (long) b.getId());
        Object next = inTransaction(em -> em.createNativeQuery(
                "select next value for CUSTOMER_SERVICE_GROUP_SEND_CONVERSATION_SEQ").getSingleResult());
        assertEquals(b.getId() + 1, ((Number) next).longValue());
        // The User found by its new id shows that persisting the conversation also inserted the
        // User.
        assertNotNull(inTransaction(em -> em.find(User.class, a.getCustomerService().getId())));
    }

    @Test
    public void readBackRoundTripsFieldsAndLoadsCustomerServiceLazily() {
        GroupSendConversation saved = save(conversation());
        inTransaction(em -> {
            GroupSendConversation read = em.find(GroupSendConversation.class, saved.getId());
            // A fresh find leaves customerService as an uninitialized proxy.
            assertFalse(Hibernate.isInitialized(read.getCustomerService()));
            // Matching toString output shows that every text field round-trips unchanged.
            assertEquals(saved.toString(), read.toString());
            assertEquals(saved.getAttrs(), read.getAttrs());
            assertEquals(saved.getCustomerService().getId(), read.getCustomerService().getId());
            return read;
        });
    }

    @Test
    public void mergedChangeReadsBack() {
        GroupSendConversation c = save(conversation());
        c.setLastChatMessage("changed");
        // c is detached after save, so merge copies the changed message into the database on
        // commit.
        inTransaction(em -> em.merge(c));
        assertEquals("changed", inTransaction(em -> em.find(GroupSendConversation.class, c.getId())).getLastChatMessage());
    }

    @Test
    public void nullCustomerTotalReadsAsZero() {
        GroupSendConversation c = conversation();
        c.setCustomerTotal(null);
        save(c);
        // The null total is read back as 0, so unboxing here cannot throw.
        assertEquals(0, (int) inTransaction(em -> em.find(GroupSendConversation.class, c.getId())).getCustomerTotal());
    }

    @Test
    public void equalityFollowsTheSavedId() {
        // Two unsaved instances, both without ids, are not equal.
        assertNotEquals(new GroupSendConversation(), new GroupSendConversation());
        GroupSendConversation c = conversation();
        Set<GroupSendConversation> set = new HashSet<>();
        set.add(c);
        save(c);
        // c must still be found after save assigns its id, so its hash code cannot change when the
        // id is set.
        assertTrue(set.contains(c));
        assertEquals(c, inTransaction(em -> em.find(GroupSendConversation.class, c.getId())));
    }

    @Test
    public void toStringNamesSetFieldsOnlyAndLeavesCustomerServiceUnloaded() {
        GroupSendConversation c = conversation();
        c.setLastChatMessage(null);
        save(c);
        inTransaction(em -> {
            GroupSendConversation read = em.find(GroupSendConversation.class, c.getId());
            String text = read.toString();
            assertTrue(text.contains("customerIds=1,2") && text.contains("customerTotal=2"));
            // A null field adds no name=value entry, and building the string does not load the
            // lazy User.
            assertFalse(text.contains("lastChatMessage"));
            assertFalse(Hibernate.isInitialized(read.getCustomerService()));
            return text;
        });
    }
}
