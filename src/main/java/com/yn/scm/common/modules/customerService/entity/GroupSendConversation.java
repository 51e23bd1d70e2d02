/*
 * JPA entity for one group-send conversation tied to a customer-service user. It stores the
 * recipient customers as text in customerIds and customerNames, keeps a recipient count, and
 * records the time and text of the last message. The service user is loaded lazily, and persisting
 * or merging this entity cascades to that user. Identity rests only on the database id. For that
 * reason equals compares ids and hashCode is a constant.
 */
package com.yn.scm.common.modules.customerService.entity;

import com.google.common.base.MoreObjects;
import com.yn.scm.common.common.entity.AuditableModel;
import com.yn.scm.common.modules.auth.entity.User;

import java.time.LocalDateTime;
import java.util.Objects;

import javax.persistence.Cacheable;
import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * 消息群发对话
 *
 */
@Entity
@Cacheable(false)
@Table(name = "CUSTOMER_SERVICE_GROUP_SEND_CONVERSATION", indexes = {@Index(columnList = "customer_service")})
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
public class GroupSendConversation extends AuditableModel {

    // With allocationSize 1, each insert takes the next sequence value directly rather than
    // handing out ids from a cached block.
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "CUSTOMER_SERVICE_GROUP_SEND_CONVERSATION_SEQ")
    @SequenceGenerator(name = "CUSTOMER_SERVICE_GROUP_SEND_CONVERSATION_SEQ", sequenceName = "CUSTOMER_SERVICE_GROUP_SEND_CONVERSATION_SEQ", allocationSize = 1)
    private Long id;

    // Kept as one string, and nothing here splits or checks it; its format and its match with
    // customerNames and customerTotal are up to the callers.
    private String customerIds;

    private String customerNames;
    private Integer customerTotal;

    /**
     * 客服
     */
    @JoinColumn(name = "customer_service")
    @OneToOne(fetch = FetchType.LAZY, cascade = {CascadeType.PERSIST, CascadeType.MERGE})
    private User customerService;

    // Overrides the AuditableModel accessors so the id comes from this entity's own sequence
    // field.
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * 上次聊天时间
     */
    private LocalDateTime lastSessionTime;
    /**
     * 最后一个消息
     */
    private String lastChatMessage;

    /**
     * 头像
     */
    private String customerServiceAvatar;

    /**
     * 附属属性
     */
    private String attrs;

    public User getCustomerService() {
        return customerService;
    }

    public void setCustomerService(User customerService) {
        this.customerService = customerService;
    }

    public String getCustomerIds() {
        return customerIds;
    }

    public void setCustomerIds(String customerIds) {
        this.customerIds = customerIds;
    }

    public LocalDateTime getLastSessionTime() {
        return lastSessionTime;
    }

    public void setLastSessionTime(LocalDateTime lastSessionTime) {
        this.lastSessionTime = lastSessionTime;
    }

    public String getLastChatMessage() {
        return lastChatMessage;
    }

    public void setLastChatMessage(String lastChatMessage) {
        this.lastChatMessage = lastChatMessage;
    }

    public String getCustomerServiceAvatar() {
        return customerServiceAvatar;
    }

    public void setCustomerServiceAvatar(String customerServiceAvatar) {
        this.customerServiceAvatar = customerServiceAvatar;
    }

    public String getCustomerNames() {
        return customerNames;
    }

    public void setCustomerNames(String customerNames) {
        this.customerNames = customerNames;
    }

    public Integer getCustomerTotal() {
        // A count that was never set reads as 0 rather than null, so callers can do arithmetic on
        // it directly. The field itself still holds null until a value is set.
        return customerTotal == null ? 0 : customerTotal;
    }

    public void setCustomerTotal(Integer customerTotal) {
        this.customerTotal = customerTotal;
    }

    public String getAttrs() {
        return attrs;
    }

    public void setAttrs(String attrs) {
        this.attrs = attrs;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        if (!(obj instanceof GroupSendConversation)) {
            return false;
        }

        GroupSendConversation other = (GroupSendConversation) obj;

        // Two unsaved instances, both with a null id, are never equal unless they are the same
        // object (checked above). So two transient conversations stay distinct in a set even when
        // their fields match.
        if (getId() == null && other.getId() == null) {
            return false;
        }
        return Objects.equals(getId(), other.getId());
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with equals even when the id goes from null to assigned
        // on persist, so an entity put in a HashSet before saving can still be found afterwards.
        // All instances land in one hash bucket.
        return 31;
    }

    @Override
    public String toString() {
        // Null fields are omitted, but customerTotal always prints because its getter turns null
        // into 0. customerService is never read here, so printing does not load the lazy
        // association.
        return MoreObjects.toStringHelper(this)
                .add("id", getId())
                .add("customerIds", getCustomerIds())
                .add("lastSessionTime", getLastSessionTime())
                .add("lastChatMessage", getLastChatMessage())
                .add("customerServiceAvatar", getCustomerServiceAvatar())
                .add("customerNames", getCustomerNames())
                .add("customerTotal", getCustomerTotal())
                .omitNullValues()
                .toString();
    }
}
