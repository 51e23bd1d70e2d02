/*
 * Mapped superclass that makes each entity get and set a Long id.
 */
package com.yn.scm.common.common.entity;

import javax.persistence.MappedSuperclass;

/**
 * 实体的公共父类
 *
 */
@MappedSuperclass
public abstract class AuditableModel {

    public abstract Long getId();

    public abstract void setId(Long id);
}
